/*
 * Replaces the process-wide uncaught exception handler. When a crash happens it writes the app
 * version, Build fields and the full cause chain to a timestamped file in AppConstants.crashDir,
 * but only if external storage is mounted. It then hands the crash to the handler that was
 * installed before, or kills the process if there was none. install must run before any crash can
 * be caught, and it keeps the previous handler for that hand-off.
 */
package com.lanmerio.funhot.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.funhot.FHApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // CrashHandler实例
    private static CrashHandler instance;

    // 系统默认的UncaughtException处理器
    private Thread.UncaughtExceptionHandler defaultHandler;

    // application context
    private Application application;

    // 用来存储设备信息
    private Map<String, String> deviceInfos = new HashMap<>();

    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    /**
     * 确保只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share a single instance.
     */
    public synchronized static CrashHandler getInstance() {
        if (null == instance) {
            instance = new CrashHandler();
        }

        return instance;
    }

    /**
     * 初始化
     *
     * @param application 应用程序
     */
    public void install(Application application) {
        // Call once: a second call would store this handler as the previous one, and
        // uncaughtException would then hand crashes back to itself.
        this.application = application;

        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 设置该CrashHandler为系统默认的
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     *
     * @param ex uncaught exception
     */
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Runs before the log is written, so anything initSdk does happens while the process is
        // still crashing.
        if (null != application && application instanceof FHApp) {
            FHApp df = (FHApp) application;
            if (null != df) {
                df.initSdk();
            }
        }

        // handleException returns false on every path, so the previous handler is used whenever
        // one exists; the process is killed here only when none was installed.
        if (!handleException(ex) && null != defaultHandler) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集设备信息并保存错误日志.
     *
     * @param ex exception
     * @return 总是返回false
     */
    private boolean handleException(Throwable ex) {
        if (null == ex) {
            return false;
        }

        //收集设备参数信息
        collectDeviceInfo(application);
        // Device info is collected first because saveCrashLog writes the contents of deviceInfos
        // at the top of the file.
        saveCrashLog(ex);

        return false;
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx context
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // If the package cannot be found, the version entries are skipped and the Build fields
            // are still collected.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";

                deviceInfos.put("versionName", versionName);
                deviceInfos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // 使用反射来收集设备信息.在Build类中包含各种设备信息, 例如: 系统版本号, 设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // get(null) works only for static fields; instance fields and null values throw,
                // and the empty catch skips them.
                deviceInfos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex exception
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        String fileName = null;
        StringBuffer sb = new StringBuffer();

        // HashMap iteration, so the key=value lines have no fixed order.
        for (Map.Entry<String, String> entry : deviceInfos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            sb.append(key).append("=").append(value).append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        ex.printStackTrace(printWriter);

        // Print child throwable stack traces.
        Throwable cause = ex.getCause();
        // printStackTrace already prints the "Caused by" chain, so each cause also appears again
        // as its own trace.
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        // Close printWriter.
        printWriter.close();

        sb.append(writer.toString()).append("\n");

        try {
            long timestamp = System.currentTimeMillis();
            String timeStr = dateFormat.format(new Date());

            // The first ten characters of the formatted time are its yyyy-MM-dd part, and the
            // millisecond stamp keeps names unique within a day.
            fileName = "crash-" + timeStr.substring(0, 10) + "-" + timestamp + ".log";

            // The header line is inserted after the body is built, so it ends up first in the
            // file.
            sb.insert(0, timeStr + "  stamp:" + timestamp + "\n");

            // When storage is not mounted nothing is written, but the file name is still returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = AppConstants.crashDir;

                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Opened in append mode, and the path is made by plain string concatenation of the
                // directory and the name.
                FileOutputStream fos = new FileOutputStream(path + fileName, true);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            // Any failure while formatting or writing returns null in place of a file name.
            fileName = null;
        }

        return fileName;
    }
}
