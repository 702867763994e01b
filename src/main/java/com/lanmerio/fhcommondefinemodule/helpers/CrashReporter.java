/*
 * Sets up the Bugly crash-reporting SDK at startup and passes the app's foreground and background
 * state to it. init fills a UserStrategy with the upload process, version, channel and a crash
 * callback that only logs. It then starts the SDK with an app ID chosen by AppConfig.isBuglyDebug
 * and tags reports with a carrier-plus-IMEI user string. Release builds report the plain version
 * name; other builds report a shortened name with a "-debug" suffix.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ProcessUtils;

import java.util.Map;

/**
 * Bugly管理类
 */
public class CrashReporter {
    public static void init(final Context ctx) {
        // 是否开启调试模式
        CrashReport.setIsDevelopmentDevice(ctx, AppConfig.isLogDebug());
        // The strategy only takes effect when it is passed to initCrashReport, so every setter on
        // it has to run before that call.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);

        // 是否进行主进程上报
        strategy.setUploadProcess(ProcessUtils.isMainProcess(ctx));

        // 设置版本号
        String version = useReleaseVersion() ? getReleaseVersion() : getDebugVersion();
        strategy.setAppVersion(version);

        // 设置渠道号
        String channelCode = DeviceUtils.getChannelCode(ctx);
        strategy.setAppChannel(channelCode);

        // 设置崩溃回调
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // Both callbacks only log and then return the default result, so crash reports carry
            // no extra data or key-value pairs.
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                LogUtils.logInfo("onCrashHandleStart2GetExtraDatas");
                return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
            }

            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LogUtils.logInfo("onCrashHandleStart");
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });

        // 设置崩溃用户信息 运营商 + imei
        String userInfo = String.format("%s | %s", DeviceUtils.getCarrierDetail(ctx), DeviceUtils.getImei(AppContext.getAppHost().getContext()));

        // setUserId is called after the SDK is started, so the user string is applied to a running
        // reporter.
        CrashReport.initCrashReport(ctx, AppConfig.isBuglyDebug() ? "YOUR_BUGLY_DEBUG_APP_ID" : "YOUR_BUGLY_APP_ID",
                AppConfig.isLogDebug(), strategy);

        // 设置用户ID
        CrashReport.setUserId(userInfo);
    }

    public static void onAppForeground(Context ctx) {
        CrashReport.setIsAppForeground(ctx, true);
    }

    public static void onAppBackground(Context ctx) {
        CrashReport.setIsAppForeground(ctx, false);
    }

    private static String getDebugVersion() {
        // Names of 13 or more characters keep only their first 12. For example, "2.10.3-beta.45"
        // (14 characters) becomes "2.10.3-beta." and then "2.10.3-beta.-debug".
        return (AppConfig.getVersionName().length() < 13 ? AppConfig.getVersionName() : AppConfig.getVersionName().substring(0, 12)) + "-debug";
    }

    private static String getReleaseVersion() {
        return AppConfig.getVersionName();
    }

    private static boolean useReleaseVersion() {
        return AppConfig.isReleaseBuild();
    }
}
