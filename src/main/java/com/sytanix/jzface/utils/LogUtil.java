/*
 * Writes info-level log lines. String.valueOf logs a null message as "null".
 */
package com.sytanix.jzface.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
