/*
 * Stand-in for the InnoMain anti-fraud SDK, which can't be had. It keeps the values it is given,
 * and loadInfo/checkInfo answer a JSON of them; startInno reports no open id.
 */
package com.inno.innosdk.pb;

import android.content.Context;

import org.json.JSONObject;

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
        return new JSONObject(VALUES).toString();
    }

    public static String checkInfo(Context context) {
        return loadInfo(context);
    }
}
