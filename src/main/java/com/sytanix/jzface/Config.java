package com.sytanix.jzface;

/**
 * 百度人脸识别应用的 API Key / Secret Key (占位值, 发布前换成自己应用的)
 */
public class Config {
    public static String apiKey = "YOUR_BAIDU_FACE_API_KEY";
    public static String secretKey = "YOUR_BAIDU_FACE_SECRET_KEY";
}
