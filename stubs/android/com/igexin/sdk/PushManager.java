/*
 * Stand-in for Getui's PushManager. No push server runs here: initialize keeps the context (as
 * GTServiceManager.context), no service is started, and no client id is ever assigned
 * (getClientid returns null).
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class userPushService) {
        GTServiceManager.context = context;
    }

    public void registerPushIntentService(Context context, Class userIntentService) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
