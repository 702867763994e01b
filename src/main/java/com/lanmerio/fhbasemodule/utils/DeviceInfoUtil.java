package com.lanmerio.fhbasemodule.utils;

import android.content.Context;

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
}
