package com.lanmerio.fhbasemodule.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Drops a second tap that comes within CLICK_INTERVAL_MS of the last one, counted for all taps
 * together or for one key.
 */
public class ClickUtils {
    private static final int CLICK_INTERVAL_MS = 500; // 过滤500ms内的重复点击
    private static final int ANY = Integer.MIN_VALUE;
    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();

    public static boolean isFastClick() {
        return isFastClick(ANY);
    }

    public static synchronized boolean isFastClick(int key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        lastClickTimes.put(key, now);
        return last != null && now - last < CLICK_INTERVAL_MS;
    }
}
