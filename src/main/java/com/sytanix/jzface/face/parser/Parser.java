package com.sytanix.jzface.face.parser;

import com.sytanix.jzface.exception.FaceError;

/**
 * 响应结果解析器
 */
public interface Parser<T> {

    /**
     * 解析成ResponseResult对象
     */
    T parse(String responseText) throws FaceError;

}
