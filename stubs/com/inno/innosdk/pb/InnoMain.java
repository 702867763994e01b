/*
 * Stand-in for the InnoMain anti-fraud SDK, which can't be had. It keeps the values it is given,
 * and loadInfo/checkInfo answer them as an opaque, URL-safe token (URL-safe Base64 of their JSON),
 * as H5 URLs carry it in their query; startInno reports no open id.
 */
package com.inno.innosdk.pb;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InnoMain {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public interface CallBack {
        void getOpenid(String openId, int sendAuthRet, String errCode);
    }

    public static void setValueMap(String key, Object value) {
        VALUES.put(key, value == null ? "" : value);
    }

    public static void changeValueMap(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            setValueMap(entry.getKey(), entry.getValue());
        }
    }

    public static void startInno(Context context, String appId, CallBack callBack) {
        VALUES.put("app_id", appId);
    }

    public static String loadInfo(Context context) {
        return Base64.encodeToString(new JSONObject(VALUES).toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String checkInfo(Context context) {
        return loadInfo(context);
    }
}
