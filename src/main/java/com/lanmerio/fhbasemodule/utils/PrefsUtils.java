/*
 * Reads and writes one private preferences file, choosing the typed putter from the value's
 * runtime type and the typed getter from the default's. A key must be read with a default of the
 * same type it was stored with: an Integer, for example, needs an Integer default.
 */
package com.lanmerio.fhbasemodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get/put on the app's shared preferences; the type follows the value or the default.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "funhot_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double, so a Double is kept as its raw 64-bit pattern in a
            // long and read back exactly by get with a Double default.
            editor.putLong(key, Double.doubleToRawLongBits((Double) value));
        } else {
            // Any other type is stored as its toString(); a null value stores a null string, which
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, while the next read sees the new value at once.
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Double) {
            return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits((Double) defaultValue)));
        }
        // Any other default, null included, is cast to String, so a default of another type throws
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
