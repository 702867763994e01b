package com.lanmerio.fhbasemodule.utils;

import android.app.Activity;

import com.lanmerio.fhbasemodule.config.AppConfig;

import java.lang.reflect.Field;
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
}
