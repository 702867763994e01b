/*
 * Stand-in for GeTui's push manager, which can't be had. With no push server, initialising gives
 * this device a local client id; tags and an alias are taken once it has one.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;
    private String clientId = "";

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> coreService) {
        if (clientId.isEmpty()) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** 0 on success, 1 before initialize. */
    public int setTag(Context context, Tag[] newTags, String sn) {
        return clientId.isEmpty() ? 1 : 0;
    }

    public boolean bindAlias(Context context, String newAlias) {
        return !clientId.isEmpty();
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }
}
