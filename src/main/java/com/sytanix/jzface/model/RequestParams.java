package com.sytanix.jzface.model;

import java.io.File;
import java.util.Map;

/**
 * 请求参数实体类
 */

public interface RequestParams {
    /**
     * 返回设置的字符串参数
     */
    Map<String, String> getStringParams();

    /**
     * 返回设置的文件流参数
     */
    Map<String, File> getFileParams();
}
