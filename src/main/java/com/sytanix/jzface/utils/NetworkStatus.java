/*
 * Classifies the active network as none, Wi-Fi or mobile by reading ConnectivityManager's active
 * NetworkInfo.
 */
package com.sytanix.jzface.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态
 */
public class NetworkStatus {

    public static final int NETWORK_NONE = -1;  // 没有网络
    public static final int NETWORK_MOBILE = 1; // 移动网络
    public static final int NETWORK_WIFI = 2;   // Wi-Fi

    /**
     * @return NETWORK_NONE(-1) 没有网络, NETWORK_WIFI(2) Wi-Fi, NETWORK_MOBILE(1) 其它网络
     */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is still connecting counts as none, because only isConnected() is
        // accepted.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return NETWORK_MOBILE;
    }
}
