package com.lanmerio.fhbasemodule.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Device and screen helpers for the UI.
 */
public class DeviceHelper {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
