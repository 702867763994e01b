/*
 * Stand-in for Bugly's crash reporting (the served crashreport 4.0.4 holds no classes). Crash
 * reports go nowhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    /**
     * Does nothing in this stub, as do the other calls in this class; Bugly's initCrashReport
     * installs its crash handler and uploads reports.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
    }

    public static void setUserId(String id) {
    }

    public static void setIsAppForeground(Context context, boolean foreground) {
    }

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
        }

        public void setAppVersion(String appVersion) {
        }

        public void setAppChannel(String appChannel) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }
    }
}
