package com.lanmerio.fhbasemodule.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to and from objects through the app's Gson.
 */
public class JsonUtils {
    private static final Gson GSON = GsonFactory.createGson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Empty or malformed JSON gives null.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LogUtils.logErrorWithTag("JsonUtils", e.toString());
            return null;
        }
    }

    /**
     * A JSON array as a list of the given type; empty or malformed JSON gives null.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonSyntaxException e) {
            LogUtils.logErrorWithTag("JsonUtils", e.toString());
            return null;
        }
    }
}
