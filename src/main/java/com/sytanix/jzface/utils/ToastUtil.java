/*
 * Shows a short toast through the application context, so it does not depend on any Activity.
 */
package com.sytanix.jzface.utils;

import android.widget.Toast;

import com.sytanix.jzface.MyApplication;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
