/*
 * Keeps a clock in whole seconds that starts only after an outside time sync gives it a positive
 * value, and then adds one each second on its own handler thread. init starts that thread and the
 * tick that reposts itself. onTimeSynced stores the seconds and runs the tasks that runWhenReady
 * queued, while runWhenReady sends tasks straight to the AppHost once time is known. Until a sync
 * arrives, getTimeMillis and tick return 0.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanmerio.fhbasemodule.app.AppHost;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.LogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class LocaleTimeTask {
    public static final int TICK_MS = 1000;
    private static LocaleTimeTask instance;

    /**
     * A value of 0 means not yet synced, and every reader treats a value of 0 or less as unknown
     * time.
     */
    private final AtomicLong timeSeconds = new AtomicLong(0);
    private final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private Handler handler;

    private LocaleTimeTask() {
    }

    public static LocaleTimeTask getInstance() {
        if (instance == null) {
            synchronized (LocaleTimeTask.class) {
                if (instance == null) {
                    instance = new LocaleTimeTask();
                }
            }
        }
        return instance;
    }

    public void init() {
        LogUtils.logVerbose("init LocaleTimeTask");
        if (handler != null) {
            LogUtils.logVerbose("LocaleTimeTask already init");
            return;
        }
        HandlerThread thread = new HandlerThread("LocaleTimeThread", 9);
        thread.start();
        handler = new LocaleTimeHandler(thread.getLooper());
        // tick posts to handler, so it can only run after handler has been assigned just above;
        // the first call starts a loop that repeats every TICK_MS.
        tick();
    }

    public void onTimeSynced(long seconds) {
        // Values of 0 or less are ignored, so they can neither start the clock nor release the
        // queued tasks.
        if (seconds <= 0) {
            return;
        }
        timeSeconds.set(seconds);
        // Queued tasks run one by one on the thread that calls onTimeSynced, not through
        // AppHost.submitTask.
        for (; ; ) {
            Runnable runnable = pendingTasks.poll();
            if (runnable == null) {
                break;
            }
            runnable.run();
        }
    }

    public long getTimeMillis() {
        final long value = timeSeconds.get();
        // For example, 100 synced seconds give 100000 ms.
        return value <= 0 ? 0 : value * TICK_MS;
    }

    public void runWhenReady(Runnable runnable) {
        final AppHost appHost = AppContext.getAppHost();
        if (appHost == null) {
            return;
        }

        if (timeSeconds.get() > 0) {
            appHost.submitTask(runnable);
        } else {
            pendingTasks.add(runnable);
            // A sync may finish draining the queue between the first check and the add. The second
            // check handles that case: if remove succeeds, the drain never took the task and it is
            // submitted here; if remove fails, the drain already ran it. Either way the task runs
            // once.
            if (timeSeconds.get() > 0 && pendingTasks.remove(runnable)) {
                appHost.submitTask(runnable);
            }
        }
    }

    public long tick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, TICK_MS);
        final long value = timeSeconds.get();

        // Each tick adds one second before returning. For example, after a sync to 100 the next
        // tick stores 101 and returns 101000.
        return value <= 0 ? 0 : timeSeconds.incrementAndGet() * TICK_MS;
    }

    private static class LocaleTimeHandler extends Handler {
        LocaleTimeHandler(Looper looper) {
            super(looper);
        }
    }
}
