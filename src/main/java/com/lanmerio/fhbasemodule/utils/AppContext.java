package com.lanmerio.fhbasemodule.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.content.ContextWrapper;

import com.lanmerio.fhbasemodule.app.AppHost;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Static facade over the running app: the Application and its AppHost, set once at start.
 */
public class AppContext {
    private static Application sApplication;
    private static AppHost sAppHost;
    private static Instance sInstance;

    public static void init(Application application, AppHost appHost) {
        sApplication = application;
        sAppHost = appHost;
        sInstance = new Instance(application);
    }

    public static Instance getInstance() {
        return sInstance;
    }

    public static AppHost getAppHost() {
        return sAppHost;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Resources getResources() {
        return sApplication.getResources();
    }

    public static Activity getTopActivity() {
        return sInstance == null ? null : sInstance.getTopActivity();
    }

    public static Instance getApp() {
        return sInstance;
    }

    public static Instance ensureInstance() {
        return sInstance;
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static Context getCurrentContext() {
        return sInstance == null ? null : sInstance.getTopContext();
    }

    /**
     * The app's context, with the activity-aware lookups of the host.
     */
    public static class Instance extends ContextWrapper {

        Instance(Application application) {
            super(application);
        }

        public ContextWrapper getContext() {
            return sApplication;
        }

        public ContextWrapper getContextWrapper() {
            return sApplication;
        }

        @Override
        public ContextWrapper getBaseContext() {
            return sApplication;
        }

        public Activity getTopActivity() {
            return sAppHost == null ? null : sAppHost.getTopActivity();
        }

        /**
         * The top activity while there is one, else the application.
         */
        public Context getTopContext() {
            Activity activity = getTopActivity();
            return activity != null ? activity : sApplication;
        }

        public Context getCurrentContext() {
            return getTopActivity();
        }

        public Context getAppContext() {
            return sApplication;
        }

        public Application getApplication() {
            return sApplication;
        }

        /**
         * The app's service registry (getFHSystemService(String)), null before the host is set.
         */
        public Object getFHCore() {
            return sAppHost == null ? null : sAppHost.getSystemServiceHost();
        }

        public Object getFHContext() {
            return getFHCore();
        }

        public boolean isNetworkConnected() {
            return DeviceUtils.isNetworkAvailable(this);
        }

        /**
         * Connected, and not through Wi-Fi.
         */
        public boolean isMobileNetwork() {
            String type = DeviceUtils.getNetworkType(this);
            return !TextUtils.isEmpty(type) && !DeviceUtils.NetworkType.NETWORK_WIFI.equals(type)
                    && !DeviceUtils.NetworkType.NETWORK_NONE.equals(type);
        }

        /**
         * Whether playing on mobile data shows a tip (setting "data_usage_tip", on by default).
         */
        public boolean isDataUsageTipEnabled() {
            return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("data_usage_tip", true);
        }

        /**
         * Whether feed videos start by themselves (setting "auto_play", off by default: the list
         * then starts the most visible one).
         */
        public boolean isAutoPlay() {
            return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_play", false);
        }

        /**
         * Finishes every activity of the app.
         */
        public void exitApp() {
            if (sAppHost != null) sAppHost.clearActivityStack();
        }

        public List<SoftReference<Activity>> getActivityStack() {
            return sAppHost == null ? null : sAppHost.getActivityStack();
        }
    }
}
