/*
 * Stand-in for GeTui's push manager, which can't be had. With no push server, initialising gives
 * this device a local client id; the alias, tags and the on/off state are kept here.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static PushManager instance;
    private final Set<String> tags = new LinkedHashSet<>();
    private String clientId = "";
    private String alias;
    private Class<?> coreServiceClass;
    private Class<?> intentServiceClass;
    private boolean pushOn = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> coreService) {
        coreServiceClass = coreService;
        if (clientId.isEmpty()) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** 0 on success; the tags replace the ones set before. */
    public int setTag(Context context, Tag[] newTags, String sn) {
        if (clientId.isEmpty()) {
            return 1;
        }
        tags.clear();
        for (Tag tag : newTags) {
            tags.add(tag.getName());
        }
        return 0;
    }

    public boolean bindAlias(Context context, String newAlias) {
        if (clientId.isEmpty()) {
            return false;
        }
        alias = newAlias;
        return true;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }
}
