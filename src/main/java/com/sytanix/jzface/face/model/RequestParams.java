package com.sytanix.jzface.face.model;

import java.io.File;
import java.util.Map;

/**
 * 请求参数
 */
public interface RequestParams {
    /**
     * 获取全部String参数
     */
    Map<String, String> getStringParams();

    /**
     * 获取全部file参数
     */
    Map<String, File> getFileParams();
}
