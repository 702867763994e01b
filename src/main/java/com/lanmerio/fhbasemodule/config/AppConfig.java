/*
 * Holds app-wide settings in one process-wide MapConfig, reached through static setters and
 * getters that each read or write a fixed key. Setters store values with put, and getters read
 * them back with a default, so an unset string comes back empty and an unset flag comes back
 * false. The build type given to the constructor lives in a static field that only isReleaseBuild
 * reads. The constructor should run once at startup, before any static accessor, because each
 * construction replaces the shared instance and leaves the values stored in the previous one
 * behind.
 */
package com.lanmerio.fhbasemodule.config;

import android.text.TextUtils;

public class AppConfig extends MapConfig {

	/**
	 * Set by every constructor call, so the most recently constructed AppConfig is the one every
	 * static accessor uses.
	 */
	private static AppConfig instance = null;
	private static String versionName;
	private static String buildType;
	public static final String VERSION_NAME_KEY = "_VERSION_NAME";
	public static final String VERSION_CODE_KEY = "_VERSION_CODE";
	public static final String HOST_KEY = "_HOST"; // api域名
	public static final String DEBUG_KEY = "_DEBUG";
	public static final String LOG_DEBUG_KEY = "_LOG_DEBUG";
	public static final String WX_APPID_KEY = "_WX_APPID";
	public static final String WX_SECRET_KEY = "_WX_SECRET";
	public static final String UM_KEY_KEY = "_UM_KEY";
	public static final String H5_HOST_KEY = "_H5_HOST";
	public static final String REPORT_DATA_KEY = "REPORT_DATA";
	public static final String REPORT_URL_KEY = "REPORT_URL";
	public static final String REPORT_URL_UNENCODE_KEY = "REPORT_URL_UNENCODE";
	public static final String BUGLY_DEBUG_KEY = "_BUGLY_DEBUG";  // bugly调试环境


	/**
	 * 应在 getInstance 调用前先调用，否则 getInstance 会创建默认的 release 配置
	 */
	public AppConfig(String versionName, String buildType) {
		instance = this;
		// The constructor arguments go to static fields, not into the map: getVersionName reads
		// VERSION_NAME_KEY, which only setVersionName writes.
		this.versionName = versionName;
		this.buildType = buildType;
	}

	public static AppConfig getInstance() {
		if (instance == null) {
			// With the lazy default, isReleaseBuild returns true until a real configuration is
			// constructed.
			instance = new AppConfig("", "release");
		}
		return instance;
	}

	public static void setVersionCode(String versionCode) {
		// Setters pass the value straight to put; because the store is a ConcurrentHashMap, a null
		// value throws NullPointerException rather than clearing the key.
		getInstance().put(AppConfig.VERSION_CODE_KEY, versionCode);
	}

	public static void setVersionName(String versionName) {
		getInstance().put(AppConfig.VERSION_NAME_KEY, versionName);
	}

	public static void setHost(String host) {
		getInstance().put(AppConfig.HOST_KEY, host);
	}

	public static void setDebug(boolean isDebug) {
		getInstance().put(AppConfig.DEBUG_KEY, isDebug);
	}

	public static void setLogDebug(boolean isDebug) {
		getInstance().put(AppConfig.LOG_DEBUG_KEY, isDebug);
	}

	public static void setWxAppId(String wxAppId) {
		AppConfig.getInstance().put(AppConfig.WX_APPID_KEY, wxAppId);
	}

	public static void setWxSecret(String wxSecret) {
		AppConfig.getInstance().put(AppConfig.WX_SECRET_KEY, wxSecret);
	}

	public static void setUmKey(String umKey) {
		AppConfig.getInstance().put(AppConfig.UM_KEY_KEY, umKey);
	}

	public static void setReportData(boolean flag) {
		AppConfig.getInstance().put(AppConfig.REPORT_DATA_KEY, flag);
	}

	public static void setReportUrl(String url) {
		AppConfig.getInstance().put(AppConfig.REPORT_URL_KEY, url);
	}

	public static void setReportUrlUnencode(String url) {
		AppConfig.getInstance().put(AppConfig.REPORT_URL_UNENCODE_KEY, url);
	}

	public static String getVersionName() {
		return getInstance().getString(AppConfig.VERSION_NAME_KEY, "");
	}

	public static String getVersionCode() {
		return getInstance().getString(AppConfig.VERSION_CODE_KEY, "");
	}

	public static int getVersionCodeAsInt() {
		// Falls back to 1000100 when the stored code is absent or not a plain decimal int: an
		// empty string or "1.2" fails to parse and keeps the fallback, while "205" returns 205.
		int versionCodeInt = 1000100;
		try {
			versionCodeInt = Integer.parseInt(getVersionCode());
		} catch (Exception e) {
		}
		return versionCodeInt;
	}

	public static String getHost() {
		return getInstance().getString(AppConfig.HOST_KEY, "");
	}

	public static boolean isDebug() {
		// setDebug stores a boxed Boolean, but getBoolean would also accept a string such as
		// "true" written through put, and it returns false when the key is absent.
		return getInstance().getBoolean(AppConfig.DEBUG_KEY, false);
	}

	public static boolean isLogDebug() {
		return getInstance().getBoolean(AppConfig.LOG_DEBUG_KEY, false);
	}

	public static String getWxAppId() {
		return getInstance().getString(AppConfig.WX_APPID_KEY, "");
	}

	public static String getWxSecret() {
		return getInstance().getString(AppConfig.WX_SECRET_KEY, "");
	}

	public static String getUmKey() {
		return getInstance().getString(AppConfig.UM_KEY_KEY, "");
	}

	public static String getH5Host() {
		return getInstance().getString(AppConfig.H5_HOST_KEY, "");
	}

	public static void setH5Host(String h5Host) {
		AppConfig.getInstance().put(AppConfig.H5_HOST_KEY, h5Host);
	}

	public static boolean isReportData() {
		return getInstance().getBoolean(AppConfig.REPORT_DATA_KEY, false);
	}

	public static String getReportUrl() {
		return getInstance().getString(AppConfig.REPORT_URL_KEY, "");
	}

	public static String getReportUrlUnencode() {
		return getInstance().getString(AppConfig.REPORT_URL_UNENCODE_KEY, "");
	}

	public static boolean isBuglyDebug() {
		return getInstance().getBoolean(AppConfig.BUGLY_DEBUG_KEY, false);
	}

	public static void setBuglyDebug(boolean buglyDebug) {
		getInstance().put(AppConfig.BUGLY_DEBUG_KEY, buglyDebug);
	}

	public static boolean isReleaseBuild() {
		// Exact, case-sensitive match: a null or empty buildType gives false, "Release" gives
		// false, and the lazy default from getInstance gives true.
		return !TextUtils.isEmpty(buildType) && "release".equals(buildType);
	}


}
