/*
 * Checks whether system location is turned on, and can prompt the user with a dialog that opens
 * the system location settings. isGPSOpen reads the provider state through the application
 * context, so it needs no Activity. showGPsDialog needs a live Activity to host the dialog.
 */
package com.sytanix.jzface.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.sytanix.jzface.MyApplication;

/**
 * 定位开关检查
 */
public class GpsUtil {

    /**
     * 系统定位是否打开 (GPS 或网络定位任一打开即可)
     */
    public static boolean isGPSOpen() {
        LocationManager locationManager = (LocationManager) MyApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // When there is no location service, location is reported as off.
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 提示打开定位, 确定后进入系统定位设置
     */
    public static void showGPsDialog(final Activity activity) {
        // A finishing Activity gets no new dialog, so nothing is shown and the settings screen is
        // not offered.
        if (activity.isFinishing()) {
            return;
        }
        // setCancelable(false) stops the back key and outside touches from dismissing the dialog.
        // The negative button has a null listener and only closes it.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("定位服务未开启，请打开GPS定位后再使用")
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The settings screen is started with FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
