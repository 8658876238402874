/*
 * Carries a single public flag telling subscribers whether the automatic login succeeded.
 */
package com.sytanix.jzface.bean;

/**
 * 免人脸自动登录结果事件 (EventBus 粘性事件)
 */
public class NoFaceLoginEvent {

    public boolean isLogin;

    public NoFaceLoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
