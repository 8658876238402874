package com.sytanix.jzface.model;

/**
 * 人脸接口返回结果的基类
 */
public class ResponseResult {
}
