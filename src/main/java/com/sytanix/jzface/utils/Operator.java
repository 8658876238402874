package com.sytanix.jzface.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 令牌加密: AES/CBC/PKCS5Padding, 密钥和向量是下面两个 16 字节的 UTF-8 串, 结果为 Base64 (NO_WRAP).
 * 电脑端刷脸校验 (PcCourseFaceCheck 的 Token) 用它加密 "yyyy-MM-dd HH:mm:ss" 时间,
 * 服务端用同样的密钥和向量解密后比对时间.
 */
public class Operator {

    /** 密钥 (占位值, 与服务端保持一致) */
    public static final String KEY = "jzface0123456789";
    /** 向量 (占位值, 与服务端保持一致) */
    public static final String IV = "9876543210jzface";

    private static Operator instance = null;

    private Operator() {
    }

    public static synchronized Operator getInstance() {
        if (instance == null) {
            instance = new Operator();
        }
        return instance;
    }

    /**
     * 加密
     */
    public String encrypt(String src) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(src.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
