package com.sytanix.jzface.face.model;

/**
 * 百度 AI 开放平台的 access_token (AccessTokenParser 解析出的对象).
 * 与 model.AccessToken 是同一个: 两个包下的回调都能收到它
 */
public class AccessToken extends com.sytanix.jzface.model.AccessToken {
}
