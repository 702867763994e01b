/*
 * Declares what the application object offers the rest of the module: a debug flag, a stack of
 * open activities, a shared executor for background tasks, foreground and background state,
 * LeakCanary leak watching, toasts, logout handling and registration of activity lifecycle
 * callbacks.
 */
package com.lanmerio.fhbasemodule.app;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;

import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ExecutorService;

public interface AppHost {

    void setDebugMode(boolean bDebug);

    boolean isDebuggable();

    /**
     * Entries are soft references, so the garbage collector may clear one under memory pressure;
     * callers must check each get() for null before using the activity.
     */
    List<SoftReference<Activity>> getActivityStack();

    void clearActivityStack();

    void addActivity(Activity activity);

    void removeActivity(Activity activity);

    Activity getTopActivity();

    void initSdk();

    ContextWrapper getContext();

    ContextWrapper getBaseContext();

    void submitTask(Runnable task);

    ExecutorService getExecutor();

    Activity getForegroundActivity();

    boolean isInBackground();

    Object getLifecycleCallbackHolder();

    RefWatcher getRefWatcher();

    void startMonitoring();

    void stopMonitoring();

    void onAppBackground();

    void releaseResources();

    void enableLeakDetection();

    void disableLeakDetection();

    boolean isLeakDetectionEnabled();

    void showToast(String msg, int gravity);

    /**
     * The app's service registry, looked up by name through getFHSystemService(String).
     */
    Object getSystemServiceHost();

    void onLogout();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);
}
