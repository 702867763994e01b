/*
 * Named getters and setters over PrefsUtils, each fixing a key and a value type; strings default
 * to "", the push switch to true and the saved volume to -1. Each getter casts PrefsUtils' Object
 * result, so each key has to be written through its own setter with the matching type.
 */
package com.lanmerio.fhbasemodule.utils;

import android.content.Context;

import com.lanmerio.fhbasemodule.constants.AppConstants;

/**
 * The signed-in user's values and the debug host overrides, kept in the app's preferences.
 */
public class UserPrefs {
    private static final String KEY_USER_MODEL = "key_user_model";
    private static final String KEY_TEST_HOST = "key_test_host";
    private static final String KEY_H5_HOST = "key_h5_host";

    public static String getToken(Context context) {
        // Empty when no token has been stored.
        return (String) PrefsUtils.get(context, AppConstants.userTokenKey, "");
    }

    public static void setToken(Context context, String token) {
        PrefsUtils.put(context, AppConstants.userTokenKey, token);
    }

    public static String getMemberId(Context context) {
        return (String) PrefsUtils.get(context, AppConstants.userIdKey, "");
    }

    public static void setMemberId(Context context, String memberId) {
        PrefsUtils.put(context, AppConstants.userIdKey, memberId);
    }

    public static String getUserModel(Context context) {
        return (String) PrefsUtils.get(context, KEY_USER_MODEL, "");
    }

    public static void setUserModel(Context context, String userModel) {
        PrefsUtils.put(context, KEY_USER_MODEL, userModel);
    }

    public static String getTestHost(Context context, String defaultHost) {
        // The stored override wins; the caller's default comes back while none is stored.
        return (String) PrefsUtils.get(context, KEY_TEST_HOST, defaultHost);
    }

    public static String getH5Host(Context context, String defaultHost) {
        return (String) PrefsUtils.get(context, KEY_H5_HOST, defaultHost);
    }

    /**
     * The app's own push switch; on until the user turns it off.
     */
    public static boolean isPushNoticeEnabled(Context context) {
        // The Boolean default selects getBoolean, so the cast holds while setPushNoticeEnabled is
        // the only writer of this key.
        return (Boolean) PrefsUtils.get(context, AppConstants.pushNoticeKey, true);
    }

    public static void setPushNoticeEnabled(Context context, boolean enabled) {
        PrefsUtils.put(context, AppConstants.pushNoticeKey, enabled);
    }

    /**
     * The music volume before the player muted it; -1 when none is kept.
     */
    public static int getVolumeBeforeMute() {
        // Reads through AppContext's Application, so AppContext.init must have run before this is
        // called.
        return (Integer) PrefsUtils.get(AppContext.getContext(), "key_volume_before_mute", -1);
    }

    public static void setVolumeBeforeMute(int volume) {
        // Stored as an Integer, so getVolumeBeforeMute's Integer default reads it back.
        PrefsUtils.put(AppContext.getContext(), "key_volume_before_mute", volume);
    }
}
