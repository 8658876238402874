/*
 * No setters exist, so Type, Message and the generic Data can only be filled reflectively, as a
 * JSON parser does.
 */
package com.sytanix.jzface.bean;

/**
 * 接口返回: {"Type":1,"Message":"","Data":...}
 */
public class HttpResult<T> {

    private int Type;
    private String Message;
    private T Data;

    public int getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }

    public T getData() {
        return Data;
    }
}
