/*
 * Starts the process. It reads bundled settings into AppConfig and builds the FHAppHost that other
 * modules reach through AppContext. It then brings up crash handling, the database, reporting, the
 * named managers, the router and push. onCreate fixes this order: settings come first because the
 * host's debug flag is read from AppConfig straight after, and the managers are in the services
 * map before initRouter and push run. getFHSystemService looks managers up in that map by the
 * names initServices gives them: "login", "start", "database" and "face_u".
 */
package com.lanmerio.funhot;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.service.GpsLocationService;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DatabaseManager;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.helpers.CrashReporter;
import com.lanmerio.fhcommondefinemodule.helpers.LocaleTimeTask;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseManager;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPBasePresenter;
import com.lanmerio.funhot.common.faceu.FaceUManager;
import com.lanmerio.funhot.common.manager.LoginService;
import com.lanmerio.funhot.common.manager.ServiceInitializer;
import com.lanmerio.funhot.common.manager.StartService;
import com.lanmerio.funhot.common.util.CrashHandler;
import com.lanmerio.funhot.common.util.DeviceIdPresenterImpl;
import com.lanmerio.funhot.push.PushHelper;
import com.lanmerio.reportmodule.NetworkStatePresenterImpl;
import com.lanmerio.reportmodule.ReportManager;
import com.lanmerio.reportmodule.storage.ReportManagerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app: reads its settings, sets up the host and the managers, registers the routes and push.
 */
public class FHApp extends Application implements FHContext {
    private static final String TAG = "FHApp";
    private static final String CONFIG_FILE = "app_config.properties";
    private static final String MODULE = "app";

    /**
     * Filled once, in initServices; getFHSystemService returns null for any other name, or for any
     * name before that runs.
     */
    private final Map<String, Object> services = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before setDebugMode below, which reads AppConfig.isDebug().
        loadConfig();
        FHAppHost host = new FHAppHost(this);
        AppContext.init(this, host);
        host.setDebugMode(AppConfig.isDebug());
        // Registers the host's lifecycle tracker, so foreground and background counting covers
        // every activity started from here on.
        host.startMonitoring();

        CrashHandler.getInstance().install(this);
        DatabaseManager.init(this);
        initSdk();
        ReportManager.loadSettings();
        LocaleTimeTask.getInstance().init();
        initServices();
        initRouter();
        PushHelper.initPush(this);
        // startService throws IllegalStateException when the platform refuses to start a
        // background service; the app then runs on without location updates instead of failing its
        // launch.
        try {
            startService(new Intent(this, GpsLocationService.class));
        } catch (IllegalStateException e) {
            LogUtils.logErrorWithTag(TAG, "location service not started: " + e);
        }
    }

    /**
     * The crash reporter; CrashHandler runs it again before it writes a crash log.
     */
    public void initSdk() {
        CrashReporter.init(this);
    }

    @Override
    public Object getFHSystemService(String name) {
        return services.get(name);
    }

    /**
     * Settings that ship with the app (assets/app_config.properties): hosts, report URLs, ids.
     */
    private void loadConfig() {
        // When the asset is missing or unreadable, the Properties stay empty and every setting
        // below takes its default: an empty string, or false for the flags.
        Properties config = new Properties();
        try (InputStream in = getAssets().open(CONFIG_FILE)) {
            config.load(in);
        } catch (IOException e) {
            LogUtils.logErrorWithTag(TAG, "no " + CONFIG_FILE + ": " + e);
        }
        AppConfig.setHost(config.getProperty("host", ""));
        AppConfig.setH5Host(config.getProperty("h5_host", ""));
        AppConfig.setReportUrl(config.getProperty("report_url", ""));
        AppConfig.setReportUrlUnencode(config.getProperty("report_url_unencode", ""));
        // Boolean.parseBoolean gives true only for "true" in any letter case; other text, such as
        // "1" or "yes", reads as false.
        AppConfig.setReportData(Boolean.parseBoolean(config.getProperty("report_data", "false")));
        AppConfig.setWxAppId(config.getProperty("wx_app_id", ""));
        AppConfig.setWxSecret(config.getProperty("wx_secret", ""));
        AppConfig.setUmKey(config.getProperty("um_key", ""));
        AppConfig.setVersionName(config.getProperty("version_name", ""));
        AppConfig.setVersionCode(config.getProperty("version_code", ""));
        AppConfig.setLogDebug(Boolean.parseBoolean(config.getProperty("log_debug", "false")));
        AppConfig.setDebug(Boolean.parseBoolean(config.getProperty("debug", "false")));
    }

    /**
     * Creates the four named managers and calls init on each, then runs ServiceInitializer and
     * inits the two presenters.
     */
    private void initServices() {
        services.put("login", new LoginService());
        services.put("start", new StartService());
        services.put("database", new ReportManagerImpl());
        services.put("face_u", new FaceUManager());
        // HashMap iteration does not follow insertion order, so the managers' init calls come in
        // no fixed sequence.
        for (Object service : services.values()) {
            ((IYPBaseManager) service).init(this);
        }
        new ServiceInitializer().init(this);
        IYPBasePresenter[] presenters = {new NetworkStatePresenterImpl(), new DeviceIdPresenterImpl()};
        for (IYPBasePresenter presenter : presenters) {
            presenter.init();
        }
    }

    /**
     * ARouter finds its route tables by scanning dex files, which a JVM doesn't have: the tables
     * that the RouteProcessor generated are registered by name before init, as ARouter's build
     * plugin does.
     */
    private void initRouter() {
        String[] tables = {"Root", "Providers", "Interceptors"};
        // Two modules times three tables gives six names, for example
        // "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
        for (String module : new String[]{MODULE, "arouterapi"}) {
            for (String table : tables) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + table + "$$" + module;
                try {
                    // register is private in LogisticsCenter, hence getDeclaredMethod and
                    // setAccessible. Any reflective failure is caught, only logged, and the loop
                    // goes on to the next name.
                    Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
                    register.setAccessible(true);
                    register.invoke(null, name);
                } catch (ReflectiveOperationException e) {
                    // A module without interceptors has no such table.
                    LogUtils.logInfoWithTag(TAG, "no route table " + name);
                }
            }
        }
        // Runs after every table is registered, so init finds them already loaded.
        ARouter.init(this);
    }
}
