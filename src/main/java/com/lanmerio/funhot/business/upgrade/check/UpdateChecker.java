/*
 * Decides whether an automatic update check is due, using a timestamp kept in shared preferences.
 * When it answers true it also stores the current time, so two calls in a row return true at most
 * once.
 */
package com.lanmerio.funhot.business.upgrade.check;

import android.content.Context;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;

public class UpdateChecker {
    public static final long ONE_MINUTE_MS = 60 * 1000;
    public static final long ONE_HOUR_MS = ONE_MINUTE_MS * 60;
    public static final long SIXTY_HOURS_MS = 1000L * 60 * 60 * 60;
    public static final long SIXTY_DAYS_MS = 1000L * 60 * 60 * 24 * 60;
    public static final long FIVE_DAYS_MS = 1000L * 60 * 60 * 24 * 5;

    public static boolean shouldCheck() {
        Context ctx = AppContext.getContext();
        //是否需要检查自动更新
        long last_check_update_time = (long) PrefsUtils.get(ctx, "sp_check_update_time", 0L);
        //判断过期时间 5 天
        long now = System.currentTimeMillis();
        // With no stored time the default of 0 makes the gap huge, so the first call returns true.
        // After that the gap must be strictly more than five days (432,000,000 ms).
        boolean shouldCheck = (now - last_check_update_time) > FIVE_DAYS_MS;
        if (shouldCheck) {
            PrefsUtils.put(ctx, "sp_check_update_time", now);
        }
        return shouldCheck;
    }
}
