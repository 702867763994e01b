/*
 * Gathers device, account and location fields into one map, serializes it to JSON with Gson, and
 * encrypts it through RequestEncoder.encodeString. The result travels as the single "wuren"
 * request parameter. Location comes from coordinates cached in preferences rather than from a live
 * fix.
 */
package com.lanmerio.sign;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.inno.innosdk.pb.InnoMain;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DeviceParamsCollector {

    /**
     * Returns {latitude, longitude} read from preferences. Both entries are 0.0 when nothing has
     * been stored.
     */
    public static double[] getLocation(Context context) {
        double[] location = new double[2];

        double latitude = (double) PrefsUtils.get(context, "key_latitude", 0d);
        double longitude = (double) PrefsUtils.get(context, "key_longitude", 0d);
        location[0] = latitude;
        location[1] = longitude;
        return location;
    }

    /**
     * Each value is URL-encoded as UTF-8 before it goes into the JSON, so the encrypted payload
     * carries encoded text; for example, a model "Pixel 7" becomes "Pixel+7". The params are held
     * in a HashMap, so Gson writes them in no fixed key order.
     */
    public static Map<String, String> buildEncodedParams(Context context) {
        Map<String, String> encodedParams = new HashMap<>();
        try {
            double[] location = getLocation(context);
            Map<String, String> params = new HashMap<>();
            ContextWrapper appContext = AppContext.getInstance().getContext();
            String deviceCode = DeviceUtils.getImei(AppContext.getInstance().getContext());
            params.put("token", URLEncoder.encode(LoginHelper.getUserToken(), "UTF-8"));
            params.put("", URLEncoder.encode(nullToEmpty(DeviceUtils.getChannelCode((Context) appContext)), "UTF-8"));
            params.put("version", URLEncoder.encode(nullToEmpty(AppConfig.getVersionCode()), "UTF-8"));
            params.put("", URLEncoder.encode(nullToEmpty("android"), "UTF-8"));
            params.put("", URLEncoder.encode(DeviceUtils.getRiskInfo(context.getApplicationContext()), "UTF-8"));
            params.put("device_code", URLEncoder.encode(nullToEmpty(deviceCode), "UTF-8"));
            params.put("os_version", URLEncoder.encode(nullToEmpty(DeviceUtils.getOsVersion()), "UTF-8"));
            // The timestamp is epoch milliseconds written as a decimal string.
            params.put("time", URLEncoder.encode(nullToEmpty(System.currentTimeMillis() + ""), "UTF-8"));
            params.put("network", URLEncoder.encode(nullToEmpty(DeviceUtils.getNetworkType(appContext)), "UTF-8"));
            params.put("mobile_brand", URLEncoder.encode(DeviceUtils.getBrand(), "UTF-8"));
            params.put("mobile_model", URLEncoder.encode(DeviceUtils.getModel(), "UTF-8"));
            // String.valueOf on a double gives text such as "0.0" or "39.9042" and is never empty,
            // so nullToEmpty leaves it unchanged.
            params.put("lat", URLEncoder.encode(nullToEmpty(String.valueOf(location[0])), "UTF-8"));
            params.put("lon", URLEncoder.encode(nullToEmpty(String.valueOf(location[1])), "UTF-8"));

            String info = InnoMain.loadInfo(context.getApplicationContext());
            // Unlike the fields above, this value is not URL-encoded. An empty or null result is
            // stored as an empty string.
            params.put("", TextUtils.isEmpty(info) ? "" : info);
            Gson gson = new Gson();
            String paramsJson = gson.toJson(params);
            // If encryption fails, encodeString returns an empty string, and that empty string is
            // still stored under "wuren".
            if (paramsJson != null) {
                // 加密之后base64,base64的时候，使用nowrap，不要换行
                paramsJson = RequestEncoder.encodeString(paramsJson);
                encodedParams.put("wuren", paramsJson);
            }
        } catch (UnsupportedEncodingException ex) {
            // On an encoding error the returned map is empty, so no "wuren" entry is sent.
            ex.printStackTrace();
        }

        return encodedParams;
    }

    /**
     * Maps both null and "" to "" and returns any other string as it is.
     */
    private static String nullToEmpty(String params) {
        return TextUtils.isEmpty(params) ? "" : params;
    }
}
