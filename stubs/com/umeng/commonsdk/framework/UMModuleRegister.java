/*
 * Stand-in for Umeng's module registry, which can't be had: it hands out the application context
 * that UMConfigure.init was given.
 */
package com.umeng.commonsdk.framework;

import android.content.Context;

public class UMModuleRegister {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
