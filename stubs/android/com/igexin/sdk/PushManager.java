/*
 * Stand-in for Getui's PushManager. No push server runs here: initialize keeps the context and
 * the service classes, and no client id is ever assigned (getClientid returns null).
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private Class<?> pushService;
    private Class<?> intentService;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class userPushService) {
        GTServiceManager.context = context;
        pushService = userPushService;
    }

    public void registerPushIntentService(Context context, Class userIntentService) {
        intentService = userIntentService;
    }

    public String getClientid(Context context) {
        return null;
    }
}
