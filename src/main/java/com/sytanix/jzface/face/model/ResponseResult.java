package com.sytanix.jzface.face.model;

/**
 * 人脸接口返回结果的基类 (与 model.ResponseResult 是同一个)
 */
public class ResponseResult extends com.sytanix.jzface.model.ResponseResult {
}
