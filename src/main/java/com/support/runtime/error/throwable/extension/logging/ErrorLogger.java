package com.support.runtime.error.throwable.extension.logging;

import android.util.Log;

/**
 * Logs a caught exception with its stack trace.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
