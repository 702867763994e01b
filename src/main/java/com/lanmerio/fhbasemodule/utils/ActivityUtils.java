package com.lanmerio.fhbasemodule.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.lanmerio.fhbasemodule.config.AppConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * The WeChat app ids of the settings; the first is the one in use.
     */
    public static String[] getWxAppIds() {
        return new String[]{AppConfig.getWxAppId()};
    }

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    /**
     * Reads a declared field of the object's class or its superclasses; null when there is none.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 0 for null or a string that is not a number.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A version such as "4.1" as a float; 0 for null or a string that is not a number.
     */
    public static float parseVersion(String version) {
        try {
            return Float.parseFloat(version.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static List<String> toStringList(Object[] array) {
        List<String> list = new ArrayList<>();
        for (Object item : array) {
            list.add(String.valueOf(item));
        }
        return list;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The query parameters of a URL in their order, values as written (not decoded); the part
     * after '#' is left out.
     */
    public static List<ParamBuilder.KeyValuePair> getUrlParams(String url) {
        List<ParamBuilder.KeyValuePair> params = new ArrayList<>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.add(new ParamBuilder.KeyValuePair(part.substring(0, eq), part.substring(eq + 1)));
            }
        }
        return params;
    }

    /**
     * What follows the prefix up to the query: "view" for "wuren://view?target=login".
     */
    public static String extractQueryValue(String url, String prefix) {
        if (url == null || !url.startsWith(prefix)) {
            return "";
        }
        String rest = url.substring(prefix.length());
        int end = rest.indexOf('?');
        return end < 0 ? rest : rest.substring(0, end);
    }

    /**
     * URL-decodes a value; the value as given when it can't be decoded.
     */
    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Base64 of the value's UTF-8 bytes, on one line (the form the OSS notification header takes).
     */
    public static String encode(String value) {
        try {
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void startService(Activity activity, Intent intent) {
        if (isActivityAlive(activity)) {
            activity.startService(intent);
        }
    }
}
