/*
 * Turns a past timestamp in milliseconds into a relative label using string resources.
 */
package com.lanmerio.funhot.common.util;

import android.content.Context;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.funhot.R;

public class TimeFormatter {
    public static final long oneMinuteMs = 60000;
    public static final long oneHourMs = 60 * 60 * 1000;
    public static final long oneDayMs = 24 * oneHourMs;

    public static String formatRelative(long time) {
        Context context = AppContext.getContext();
        String timeStr = null;
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - time;
        if (diffTime < oneHourMs) {
            //minute-ago
            int minute = (int) Math.floor(diffTime / oneMinuteMs);
            timeStr = context.getString(R.string.minute_ago, minute == 0 ? 1 : minute);
        } else if (diffTime < oneDayMs) {
            //hour-ago
            int diffHour = (int) Math.floor(diffTime / oneHourMs);
            timeStr = context.getString(R.string.hour_ago, diffHour == 0 ? 1 : diffHour);
        } else if (diffTime <= 60 * oneDayMs) {
            //day-ago
            int diffDay = (int) Math.floor(diffTime / oneDayMs);
            timeStr = context.getString(R.string.day_ago, diffDay == 0 ? 1 : diffDay);
        } else {
            // Anything older than 60 days shows the same label, always with the fixed value 60.
            timeStr = context.getString(R.string.day_big, 60);
        }

        return timeStr;
    }
}
