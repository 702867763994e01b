/*
 * Stand-in for Umeng's common SDK setup, which can't be had: it hands the application context
 * to UMModuleRegister; nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.framework.UMModuleRegister;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        UMModuleRegister.setAppContext(context.getApplicationContext());
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
