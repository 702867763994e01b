/*
 * Stand-in for Umeng push's agent, which can't be had. With no push server, registering gives this
 * device a local token; aliases and tags are kept here.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();
    private final Map<String, String> aliases = new HashMap<>();
    private String registrationId = "";

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setPushIntentServiceClass(Class<?> cls) {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** One alias per type, as set by the last call. */
    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, "ok");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = alias.equals(aliases.get(type)) && aliases.remove(type) != null;
        callBack.onMessage(removed, removed ? "ok" : "alias not found");
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }
}
