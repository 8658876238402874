/*
 * Turns a JSON string into a typed result and may throw FaceError.
 */
package com.sytanix.jzface.parser;

import com.sytanix.jzface.exception.FaceError;

/**
 * 本地JSON 解析接口
 */
public interface Parser<T> {
    T parse(String jsonString) throws FaceError;
}
