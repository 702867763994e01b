/*
 * Stand-in for MiPush's logger (the SDK can't be had): it writes no log file.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {
    private static boolean fileLogEnabled = true;

    public static void disablePushFileLog(Context context) {
        fileLogEnabled = false;
    }
}
