/*
 * Returns a device identifier string: the telephony device ID when it can be read, otherwise the
 * ANDROID_ID secure setting, and an empty string if both are null. Any exception thrown by
 * getDeviceId, such as one caused by a missing permission, is logged and falls through to
 * ANDROID_ID.
 */
package com.sytanix.jzface.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识: 取 IMEI, 取不到 (无权限或 Android 10 以上) 时用 ANDROID_ID
 */
public class ImeiUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            LogUtils.e("ImeiUtils", "getDeviceId: " + e);
        }
        // An empty ID triggers the fallback just as a null one does.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }
}
