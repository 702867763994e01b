/*
 * Stand-in for Umeng's common SDK setup, which can't be had. The keys are kept; nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.framework.UMModuleRegister;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static boolean logEnabled;

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        UMModuleRegister.setAppContext(context.getApplicationContext());
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
