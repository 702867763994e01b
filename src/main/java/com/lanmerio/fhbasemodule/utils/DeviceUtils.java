/*
 * Static helpers that read device, network and app state and open system screens, each working on
 * a passed Context or on the process-wide context from AppContext. Persistent values go through
 * PrefsUtils under fixed keys: the location pair written by saveLocation is read back by
 * getLocation, and getOrCreateUuid stores its identifier on first use. The only in-memory state is
 * the cached IMEI string, filled lazily on the first non-empty read. Audio helpers act only on the
 * music stream, and the launch, settings, install and browser helpers build intents, some catching
 * start failures and some letting them propagate.
 */
package com.lanmerio.fhbasemodule.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.channel.reader.core.ChannelProvider;
import com.inno.innosdk.pb.InnoMain;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.funhot.basemodule.R;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Exact, case-sensitive match on Build.MANUFACTURER, so a differently cased manufacturer
     * string gives false.
     */
    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "HUAWEI".equals(Build.MANUFACTURER);
    }


    /**
     * Reads the pair written by saveLocation under the same two keys; before any save it returns
     * {0.0, 0.0}.
     */
    public static double[] getLocation(Context context) {
        double latitude = (Double) PrefsUtils.get(context, "key_latitude", 0d);
        double longitude = (Double) PrefsUtils.get(context, "key_longitude", 0d);
        return new double[]{latitude, longitude};
    }

    public static String getChannelId() {
        return AppConfig.getVersionName();
    }

    public static String getProductName() {
        return "plv";
    }

    public static int getVersionCode() {
        return AppConfig.getVersionCodeAsInt();
    }

    public static String getPlatformName() {
        return "wuren_android";
    }

    /**
     * Used only when AppConfig.isDebug() is true, replacing whatever the telephony service
     * returned.
     */
    private static final String[] FAKE_IMEIS = {"81233312312312",
            "832325123123",
            "83434343439434",
            "8454545457545",
            "856565636565656",
            "867676767626767",
            "8787878787873878",
            "889898978989898989",
            "890909091090990",
            "8010101002101010",
    };

    /**
     * Process-wide cache shared by every getImei call; it stays empty, and so is retried on the
     * next call, until a read yields a non-empty value.
     */
    private static String cachedImei = "";

    /**
     * Returns the cached value once set; with a null wrapper and nothing cached it returns the
     * empty string, and a null device id from the telephony service is returned as null.
     */
    @SuppressLint("HardwareIds")
    public static String getImei(ContextWrapper contextWrapper) {
        if (TextUtils.isEmpty(cachedImei)) {
            if (contextWrapper != null) {
                try {
                    TelephonyManager tm = (TelephonyManager) contextWrapper.getSystemService(Context.TELEPHONY_SERVICE);
                    // Any failure here, including a missing permission or a null service, leaves
                    // the cache unchanged and is only printed.
                    cachedImei = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In debug builds this runs after the real read, so a random list entry always
                // wins, and the choice is then kept for the rest of the process.
                if (AppConfig.isDebug()) {
                    cachedImei = FAKE_IMEIS[(int) (Math.random() * FAKE_IMEIS.length)];
                }
            }
        }
        return cachedImei;
    }

    public static void saveLocation(Context context, double latitude, double longitude) {
        PrefsUtils.put(context, "key_latitude", latitude);
        PrefsUtils.put(context, "key_longitude", longitude);
    }


    /**
     * Produces the channel code with one leading 'd' removed, e.g. "d001" gives "001", while "x12"
     * is returned unchanged.
     */
    public static String getChannelCode(Context context) {
        String channelCode = "";
        try {
            channelCode = ChannelProvider.getChannelInfo(context).getChannel();
        } catch (Exception e) {
        }
        // A failed or empty lookup falls back to "d001", which the next step turns into "001".
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = "d001";
        }
        if (channelCode.startsWith("d")) {
            channelCode = channelCode.substring(1);
        }
        return channelCode;
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the stored identifier when one exists; otherwise the freshly generated one is saved
     * and returned, so later calls keep returning that first value.
     */
    public static String getOrCreateUuid(Context context) {
        // A random UUID without dashes is 32 hex characters; it is built on every call but kept
        // only when nothing is stored yet.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String savedUuid = (String) PrefsUtils.get(context, "key_uuid", "");
        if (TextUtils.isEmpty(savedUuid)) {
            PrefsUtils.put(context, "key_uuid", uuid);
        } else {
            uuid = savedUuid;
        }
        return uuid;
    }

    public static final class NetworkType {
        public static final String NETWORK_WIFI = "wifi";
        public static final String NETWORK_4G = "4g";
        public static final String NETWORK_3G = "3g";
        public static final String NETWORK_2G = "2g";

        /**
         * "No network" is reported as the string "0", not as a word like the other values.
         */
        public static final String NETWORK_NONE = "0";
    }

    /**
     * Returns "0" when there is no service, no active or available network, or a mobile network
     * that is neither connected nor connecting; Wi-Fi is reported without checking its state.
     */
    public static String getNetworkType(Context context) {
        String netType = NetworkType.NETWORK_NONE;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null) {
            return netType;
        }

        NetworkInfo info = null;
        try {
            info = connManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        if (info == null || !info.isAvailable()) {
            return netType;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NetworkType.NETWORK_WIFI;
        } else {
            NetworkInfo.State state = info.getState();
            String subTypeName = info.getSubtypeName();
            if (state == null) {
                return netType;
            }
            if (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING) {
                return netType;
            }
            // A subtype name containing "LTE" or "lte" returns 4G before the numeric subtype is
            // examined.
            if (!TextUtils.isEmpty(subTypeName) && (subTypeName.contains("LTE") || subTypeName.contains("lte"))) {
                return NetworkType.NETWORK_4G;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NetworkType.NETWORK_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = NetworkType.NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netType = NetworkType.NETWORK_3G;
                    break;
                default:
                    // Unknown numeric subtypes fall back to the subtype name, so a name like
                    // "WCDMA" in any case still counts as 3G; anything else reports "0".
                    if ("TD-SCDMA".equalsIgnoreCase(subTypeName)
                            || "WCDMA".equalsIgnoreCase(subTypeName)
                            || "CDMA2000".equalsIgnoreCase(subTypeName)) {
                        netType = NetworkType.NETWORK_3G;
                    } else {
                        netType = NetworkType.NETWORK_NONE;
                    }
            }
        }
        return netType;
    }


    /**
     * Asks only for the single most recent task and returns true when its top activity belongs to
     * another package; an empty list or any exception gives false.
     */
    public static boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
            if (!runningTaskInfoList.isEmpty() && !runningTaskInfoList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                    if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnectedOrConnecting()) {
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getCarrierName(Context context) {
        return UserPrefs.getToken(context);
    }

    public static String getCarrierDetail(Context context) {
        return UserPrefs.getMemberId(context);
    }


    /**
     * Returns true once navigation is issued or the activity start is requested; a null context,
     * empty package name or missing launch intent gives false, and startActivity failures are not
     * caught here.
     */
    public static boolean launchApp(Context context, String pkgName) {
        boolean success = false;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                Intent launchIntent = manager.getLaunchIntentForPackage(pkgName);
                // A launch intent that carries a data URI is routed through ARouter; otherwise the
                // launch intent is started directly. Whenever success is false, the not-installed
                // toast is shown.
                if (launchIntent != null) {
                    Uri uri = launchIntent.getData();
                    if (uri != null) {
                        ARouter.getInstance().build(uri).navigation();
                        success = true;
                    } else {
                        context.startActivity(launchIntent);
                        success = true;
                    }
                }
            }
        }
        if (!success) {
            ToastUtils.showTypedToast(ActivityUtils.getString(R.string.ypbase_not_installed), ToastUtils.ToastType.ERROR);
        }
        return success;
    }

    /**
     * getPackageInfo throws for an unknown package, and that exception, like any other, turns into
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On the matching manufacturer the vendor permission editor is tried first, and
     * openMiuiPermissionEditor itself falls back to the app details screen if it cannot start.
     */
    public static void openAppPermissionSettings(Context context) {
        if (DeviceUtils.isXiaomi()) {
            openMiuiPermissionEditor(context);
        } else {
            openAppDetailSettings(context);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; a start failure is
     * printed and ignored.
     */
    public static void openAppDetailSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openMiuiPermissionEditor(Context context) {
        try {
            Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions" +
                    ".AppPermissionsEditorActivity");
            i.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(i);
            // The hint toast is shown only after startActivity returns, so a failed start shows
            // the details screen instead, without the toast.
            ToastUtils.showToast(ActivityUtils.getString(R.string.ypbase_please_open_the_right_to_use_the_red_fork),
                    Toast.LENGTH_SHORT);
        } catch (Exception e) {
            openAppDetailSettings(context);
        }
    }

    /**
     * Checks the task list through the top context held by AppContext, so it reports true whenever
     * another package's activity is on top.
     */
    public static boolean isAppInBackground() {
        return DeviceUtils.isOtherAppOnTop(AppContext.getInstance().getTopContext());
    }

    /**
     * Returns the empty string when no interface has a non-loopback IPv4 address or enumeration
     * fails.
     */
    public static String getLocalIp() {
        String localIp = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        localIp = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return localIp;
    }

    /**
     * Points a view intent at a file URI with the package-archive MIME type; a start failure is
     * printed and ignored.
     */
    public static void installApk(Context ctx, File apk) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the active network is Wi-Fi, whether or not it is connected yet; a null active
     * network gives false.
     */
    public static boolean isWifiConnected(ContextWrapper context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    public static int getMusicVolume() {
        String service_name = Context.AUDIO_SERVICE;
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(service_name);
        if (audioManager == null) {
            return 0;
        } else {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * The ratio is clamped to 0..1 and scaled by the stream maximum with truncation, e.g. max 15
     * and ratio 0.5 give 7.
     */
    public static int setVolumeRatio(float ratio) {
        ratio = ratio < 0 ? 0 : ratio;
        ratio = ratio > 1 ? 1 : ratio;

        String service_name = Context.AUDIO_SERVICE;
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(service_name);
        if (audioManager == null) {
            return 0;
        } else {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int target = (int) (max * ratio);
            // Flags 0 means the volume changes without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
            return target;
        }
    }

    /**
     * Passes the value through unchecked and returns true whenever the audio service exists,
     * regardless of the volume actually set.
     */
    public static boolean setVolume(int targetVolume) {

        String service_name = Context.AUDIO_SERVICE;
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(service_name);
        if (audioManager == null) {
            return false;
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            return true;
        }
    }

    /**
     * Reads the audio mode, not the ringer mode, so it is true only when no call, ringtone or
     * communication mode is active.
     */
    public static boolean isRingerNormal() {
        String service_name = Context.AUDIO_SERVICE;
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(service_name);
        if (audioManager != null) {
            int ringerMode = audioManager.getMode();
            if (ringerMode == AudioManager.MODE_NORMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the fully qualified class name of the most recent task's top activity; a null
     * context, empty name or any exception gives false.
     */
    public static boolean isTopActivity(Context ctx, String activityName) {
        boolean top = false;
        try {
            if (ctx == null || TextUtils.isEmpty(activityName)) {
                return false;
            }
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                if (activityName.equals(runningTaskInfos.get(0).topActivity.getClassName())) {
                    top = true;
                }
            }
        } catch (Exception e) {
        }
        return top;
    }

    /**
     * Reads a system property through reflection; if the call fails the result stays "0".
     */
    public static String getEmuiVersion() {
        String buildVersion = "0";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            buildVersion = (String) getMethod.invoke(classType, new Object[]{"ro.build.version.emui"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prefix "EmotionUI_" is 10 characters, so the next three are kept, e.g.
        // "EmotionUI_4.1.1" becomes "4.1"; other values are returned whole.
        if (!TextUtils.isEmpty(buildVersion) && buildVersion.contains("EmotionUI_") && buildVersion.length() >= 13) {
            buildVersion = buildVersion.substring(10, 13);
        }
        LogUtils.logVerboseWithTag("", "getEMUI() buildVersion = " + buildVersion);
        return buildVersion;
    }

    public static String getRiskInfo(Context ctx) {
        String riskInfo = InnoMain.checkInfo(ctx);
        return riskInfo;
    }

    public static void saveOpenId(Context context, String openId) {
        PrefsUtils.put(context, "KEY_OPEN_ID", openId);
    }

    /**
     * An Application context is rejected because the intent carries no new-task flag; the browser
     * intent starts only when canHandleIntent finds an activity, otherwise a toast is shown.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || context instanceof Application) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Intent mBrowserIntent = new Intent();
            mBrowserIntent.setAction(Intent.ACTION_VIEW);
            mBrowserIntent.setData(Uri.parse(url));
            if (canHandleIntent(context, mBrowserIntent)) {
                context.startActivity(mBrowserIntent);
            } else {
                ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.funhot_base_please_install_browser));
            }
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities declaring the default category, the ones
     * startActivity can resolve.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();

        List<ResolveInfo> infoList = manager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infoList.size() > 0;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModelNoSpaces() {
        String model = Build.MODEL;
        // The pattern removes every whitespace character, not just outer ones, e.g. "Pixel 7 Pro"
        // becomes "Pixel7Pro"; a null model gives "".
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLibVersion() {
        return "1.8.7.181010";
    }

    public static String getSdkVersion() {
        return "3.0.1.181017";
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Whether the microphone can be opened: an AudioRecord is started once and released.
     */
    public static boolean canRecord() {
        // getMinBufferSize returns a negative error code for unsupported settings, so the buffer
        // below is at least 2048 bytes.
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            // Without microphone access the record is uninitialised and startRecording throws,
            // which the catch turns into false.
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs after either return, so the microphone is freed on success and on failure.
            if (record != null) {
                record.release();
            }
        }
    }
}
