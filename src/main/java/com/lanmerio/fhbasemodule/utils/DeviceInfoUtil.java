package com.lanmerio.fhbasemodule.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's addresses on the network.
 */
public class DeviceInfoUtil {

    public static String getInNetIp(Context context) {
        return DeviceUtils.getLocalIp();
    }

    /**
     * With no address lookup service, the outer address is the one the device has on its own
     * network; the attempt number is not used.
     */
    public static String getOutNetIp(Context context, int attempt) {
        return DeviceUtils.getLocalIp();
    }

    /**
     * The IMEI of the given SIM slot; "" without the phone permission or a phone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context, int slot) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getImei(slot);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getSecondaryDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
