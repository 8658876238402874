/*
 * Gives read access to the private "share" preferences file through the application context. Each
 * getInstance call builds a new wrapper with a private constructor.
 */
package com.sytanix.jzface.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytanix.jzface.MyApplication;

/**
 * 应用配置 (文件 "share")
 */
public class SharedPreferencesUtil {

    private SharedPreferences sharedPreferences;

    private SharedPreferencesUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    /** 每次取当前应用的配置, 不缓存旧的 Context */
    public static SharedPreferencesUtil getInstance() {
        return new SharedPreferencesUtil(MyApplication.getContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return sharedPreferences.getString(key, "");
    }
}
