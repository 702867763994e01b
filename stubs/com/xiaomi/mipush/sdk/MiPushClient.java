/*
 * Stand-in for MiPush's client, which can't be had. With no push server, registering gives this
 * device a local reg id; topics and aliases are kept here.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    private static final Set<String> topics = new LinkedHashSet<>();
    private static final Set<String> aliases = new LinkedHashSet<>();
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        // The id is ready as soon as this returns and no receiver is told, unlike MiPush, which
        // reports registration to the app's message receiver later.
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void unregisterPush(Context context) {
        regId = null;
        topics.clear();
        aliases.clear();
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(topics);
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(aliases);
    }

    public static void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }
}
