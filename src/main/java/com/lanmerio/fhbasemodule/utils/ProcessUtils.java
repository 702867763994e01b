/*
 * Finds the current process's name by matching its pid in ActivityManager's list of running app
 * processes, and uses that name to tell the app's main process from the others.
 */
package com.lanmerio.fhbasemodule.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // No service, no list or no matching entry all give null.
        return null;
    }

    /**
     * The main process carries the package name; an unknown name counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }
}
