/*
 * Stand-in for Getui's GTServiceManager: the push service's lifecycle hooks. No push connection
 * runs here. The static context is the one the push SDK was started with (PushManager.initialize
 * or the push service's onCreate); it stays null until then.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class GTServiceManager {

    public static Context context;

    private static GTServiceManager instance;

    public static synchronized GTServiceManager getInstance() {
        if (instance == null) {
            instance = new GTServiceManager();
        }
        return instance;
    }

    public void onCreate(Context context) {
        GTServiceManager.context = context;
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
