package com.sytanix.jzface.face.facematch;

import android.util.Base64;

/**
 * Base64 编码 (百度人脸接口的图片参数)
 */
public class Base64Util {

    /**
     * 标准 Base64, 不换行
     */
    public static String encode(byte[] from) {
        return Base64.encodeToString(from, Base64.NO_WRAP);
    }
}
