/*
 * Keeps the app's activities as soft references in a list guarded by this object's lock. It counts
 * started activities through a lifecycle tracker to tell foreground from background, and posts an
 * event on each crossing. It also owns a cached thread pool for background tasks, switches
 * LeakCanary's watcher on and off, and hands back FHApp as context and service host. The tracker
 * sees activities only after startMonitoring has been called; FHApp calls it right after building
 * the host.
 */
package com.lanmerio.funhot;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.Toast;

import com.inno.innosdk.pb.InnoMain;
import com.lanmerio.fhbasemodule.app.AppHost;
import com.lanmerio.fhcommondefinemodule.event.AppEnterBackgroundEvent;
import com.lanmerio.fhcommondefinemodule.event.AppEnterForegroundEvent;
import com.lanmerio.fhcommondefinemodule.helpers.CrashReporter;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * The app host the modules reach through AppContext: the activity stack, foreground tracking, a
 * task pool, leak watching and the service registry of FHApp.
 */
public class FHAppHost implements AppHost {
    private final FHApp app;
    /**
     * Soft references let the collector reclaim an activity that is still listed here; every
     * reader skips entries whose activity is gone.
     */
    private final List<SoftReference<Activity>> activityStack = new ArrayList<>();
    /**
     * The cached pool reuses idle threads and starts a new thread whenever none is idle, with no
     * upper bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final LifecycleTracker tracker = new LifecycleTracker();
    /**
     * Starts as the inert watcher until enableLeakDetection swaps in LeakCanary's.
     */
    private RefWatcher refWatcher = RefWatcher.DISABLED;
    /**
     * The result of LeakCanary.install, kept so that a second enable does not install again.
     */
    private RefWatcher installedRefWatcher;
    private boolean debuggable;
    private boolean leakDetection;
    private Activity foregroundActivity;
    /**
     * Activities started but not yet stopped; zero means the app is in the background.
     */
    private int startedCount;
    /**
     * Trips to the foreground so far, with the first launch counted as 1.
     */
    private int foregroundCount;

    public FHAppHost(FHApp app) {
        this.app = app;
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        debuggable = bDebug;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public synchronized List<SoftReference<Activity>> getActivityStack() {
        // Returns the live list, not a copy, so a caller's changes reach the host.
        return activityStack;
    }

    @Override
    public synchronized void clearActivityStack() {
        // Loops over a copy so that a removeActivity reached from finish() on this thread cannot
        // change the list under the loop; the lock is reentrant, so such a call would get in.
        for (SoftReference<Activity> ref : new ArrayList<>(activityStack)) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Also drops entries whose activity was already finishing or had been collected.
        activityStack.clear();
    }

    @Override
    public synchronized void addActivity(Activity activity) {
        activityStack.add(new SoftReference<>(activity));
    }

    @Override
    public synchronized void removeActivity(Activity activity) {
        // Removes every entry for this activity, duplicates included, and prunes cleared
        // references along the way.
        Iterator<SoftReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity item = it.next().get();
            if (item == null || item == activity) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized Activity getTopActivity() {
        // Walks from the newest entry down and returns the first live activity, or null when none
        // is left.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void initSdk() {
        app.initSdk();
    }

    @Override
    public ContextWrapper getContext() {
        return app;
    }

    @Override
    public ContextWrapper getBaseContext() {
        return app;
    }

    @Override
    public void submitTask(Runnable task) {
        // Once releaseResources has shut the pool down, submit throws RejectedExecutionException.
        executor.submit(task);
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    @Override
    public boolean isInBackground() {
        // Also true before any activity has started.
        return startedCount == 0;
    }

    @Override
    public Object getLifecycleCallbackHolder() {
        return tracker;
    }

    @Override
    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    @Override
    public void startMonitoring() {
        app.registerActivityLifecycleCallbacks(tracker);
    }

    @Override
    public void stopMonitoring() {
        app.unregisterActivityLifecycleCallbacks(tracker);
    }

    @Override
    public void onAppBackground() {
        CrashReporter.onAppBackground(app);
        EventBus.getDefault().post(new AppEnterBackgroundEvent());
    }

    @Override
    public void releaseResources() {
        clearActivityStack();
        // Queued tasks still finish, but the pool takes no new ones.
        executor.shutdown();
    }

    @Override
    public void enableLeakDetection() {
        leakDetection = true;
        if (installedRefWatcher == null) {
            installedRefWatcher = LeakCanary.install(app);
        }
        // Re-enabling reuses the watcher installed the first time.
        refWatcher = installedRefWatcher;
    }

    @Override
    public void disableLeakDetection() {
        leakDetection = false;
        // The installed LeakCanary stays in place; only the watcher handed out changes.
        refWatcher = RefWatcher.DISABLED;
    }

    @Override
    public boolean isLeakDetectionEnabled() {
        return leakDetection;
    }

    @Override
    public void showToast(String msg, int gravity) {
        Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        app.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        app.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public Object getSystemServiceHost() {
        return app;
    }

    /**
     * The anti-fraud SDK learns of a logout as it learns of a login.
     */
    @Override
    public void onLogout() {
        // Clears the member id by setting it to an empty string.
        InnoMain.setValueMap("member_id", "");
    }

    /**
     * Tracks the resumed activity and posts the app's trips between foreground and background.
     */
    private class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // Because of the post-increment, only the start that takes the count from 0 to 1 marks
            // a return to the foreground. For example: A starts (0→1, event carrying 1), B starts
            // (1→2, nothing), A stops (2→1), B stops (1→0, background), then B starts again (0→1,
            // event carrying 2).
            if (startedCount++ == 0) {
                foregroundCount++;
                CrashReporter.onAppForeground(app);
                EventBus.getDefault().post(new AppEnterForegroundEvent(foregroundCount));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            foregroundActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused activity is the tracked one, so a pause that arrives
            // after another activity resumed keeps the newer one.
            if (foregroundActivity == activity) {
                foregroundActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Because of the pre-decrement, the stop that brings the count to 0 is the one that
            // sends the app to the background.
            if (--startedCount == 0) {
                onAppBackground();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
