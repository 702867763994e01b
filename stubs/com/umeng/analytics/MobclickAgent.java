/*
 * Stand-in for Umeng analytics, an outside service that can't be had: events and errors are only
 * logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error", error);
    }
}
