package com.sytanix.jzface.face.model;

/**
 * 注册结果
 */
public class RegResult extends ResponseResult {
}
