/*
 * Reads and writes the "IsSavePw" flag in the private "share" preferences file, which
 * SharedPreferencesUtil also opens. The flag defaults to false.
 */
package com.sytanix.jzface.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录设置的保存 (是否记住密码)
 */
public class SaveDataUtil {

    private SharedPreferences sharedPreferences;

    public SaveDataUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public boolean getIsSavePw() {
        return sharedPreferences.getBoolean("IsSavePw", false);
    }

    public void setIsSavePw(boolean isSavePw) {
        // commit() writes synchronously on the calling thread.
        sharedPreferences.edit().putBoolean("IsSavePw", isSavePw).commit();
    }
}
