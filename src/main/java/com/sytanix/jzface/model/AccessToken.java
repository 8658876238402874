/*
 * Plain holder for a token string, its lifetime in seconds and the raw json it came from;
 * face.model.AccessToken subclasses it without adding anything.
 */
package com.sytanix.jzface.model;

/**
 * 百度 AI 开放平台的 access_token
 */
public class AccessToken {

    private String accessToken;
    /** 有效期, 秒 */
    private int expiresIn;
    /** 接口返回的原始 json */
    private String json;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * A relative lifetime only; this class stores no issue time to measure it from.
     */
    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
