/*
 * Thin wrappers over android.util.Log at the verbose, debug, info and error levels, each with and
 * without an explicit tag.
 */
package com.lanmerio.fhbasemodule.utils;

import android.util.Log;

/**
 * Log helpers over android.util.Log; calls without a tag use the app's tag.
 */
public class LogUtils {
    /**
     * Tag for every call that takes none.
     */
    private static final String TAG = "funhot";

    public static void logVerbose(String msg) {
        logVerboseWithTag(TAG, msg);
    }

    public static void logVerboseWithTag(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log is never handed null.
        Log.v(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        logInfoWithTag(TAG, msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        logErrorWithTag(TAG, msg);
    }
}
