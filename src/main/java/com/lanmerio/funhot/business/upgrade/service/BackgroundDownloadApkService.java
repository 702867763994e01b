/*
 * Downloads and installs an APK from a started service. handleIntent reads the "field_url" extra;
 * it installs a file that is already present and matches, and otherwise downloads through
 * ApkDownloader. A finished download is copied to apkPath on a single-thread executor and its MD5
 * digest is compared with apkName. A match sends MSG_INSTALL to the main-thread Handler, which
 * installs and stops the service. A failure calls cleanup, which deletes the file and stops the
 * service.
 */
package com.lanmerio.funhot.business.upgrade.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lanmerio.api.download.FileCallback;
import com.lanmerio.sign.DigestUtils;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.FileCopier;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.upgrade.download.ApkDownloader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载APK的后台任务
 */

public class BackgroundDownloadApkService extends Service {
    private static final int MSG_INSTALL = 0;
    private static final int MSG_CLEANUP = 1;
    private String apkName;
    private String apkPath = AppConstants.funhotDir + "/";
    private float progress;
    private PendingIntent contentIntent = null;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The no-argument Handler binds to the thread that creates the service, which is the main
     * thread, so messages sent from the executor are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INSTALL:
                    // Builds an ACTION_VIEW intent with the APK MIME type to use as the
                    // notification's content intent, then asks DeviceUtils to install the file.
                    Uri intentUri = Uri.fromFile(new File(apkPath));
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(intentUri, "application/vnd.android.package-archive");
                    contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, install, 0);
                    DeviceUtils.installApk(getApplicationContext(), new File(apkPath));
                    stopSelf();
                    break;
                case MSG_CLEANUP:
                // Any unknown message code also falls through to cleanup.
                default:
                    cleanup();
                    break;
            }
        }
    };

    private void showNotification(String title, String tips) {
        Notification.Builder builder = new Notification.Builder(this).setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(tips)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis());
        // The content intent is attached only when handleIntent or MSG_INSTALL has prepared one.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service at once. START_NOT_STICKY asks the system not to
        // recreate the service after it has been killed.
        if (intent == null) {
            stopSelf();
        } else {
            handleIntent(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started service only, so binding returns null.
        return null;
    }

    /**
     * 下载安装包
     *
     * @param intent {@link Intent}携带下载URL等信息
     * @return {@code true}停止后台任务, {@code false}保留任务
     */
    private boolean handleIntent(Intent intent) {
        String url = intent.getStringExtra("field_url");
        final boolean stopTask;
        // Without a URL the service stops right away and true is returned.
        if (TextUtils.isEmpty(url)) {
            stopSelf();
            stopTask = true;
        } else {
            // apkPath is rebuilt for each request from apkName, e.g. the name "abc" gives
            // <funhotDir>/abc.apk.
            apkPath = AppConstants.funhotDir + "/" + apkName + ".apk";
            File patchapkFile = new File(apkPath);
            // A file that is already present and whose digest equals apkName is installed without
            // a download, so apkName serves as both the file name and the expected MD5.
            if (patchapkFile.exists() && apkName.equalsIgnoreCase(DigestUtils.fileDigest(this.apkPath))) {
                Message.obtain(handler, MSG_INSTALL).sendToTarget();
            } else {
                try {
                    // The activity class is looked up by name at run time, so if it is missing the
                    // catch is taken and the download still goes ahead. The PendingIntent opens
                    // that activity.
                    Class<?> cls = Class.forName("com.lanmerio.yipai.main.activity.MainActivityEx");
                    Intent tmpIntent = new Intent(BackgroundDownloadApkService.this, cls);
                    contentIntent = PendingIntent.getActivity(BackgroundDownloadApkService.this, 0, tmpIntent, 0);
                    // Creates an empty file at apkPath, which is where the copy is written later.
                    patchapkFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                download(url);
            }
            stopTask = false;
        }
        return stopTask;
    }

    private void cleanup() {
        File file = new File(apkPath);
        if (file.exists()) {
            file.delete();
        }
        stopSelf();
    }


    public void download(final String url) {
        final String temp = ApkDownloader.createTempPath();
        ApkDownloader.download(url, new FileCallback<File>(temp) {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, long max) {
                updateProgress(progress, max);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(File data) {
                verifyAndInstall(data);
            }
        });

    }

    /**
     * 更新下载进度
     *
     * @param progress 下载百分比
     */
    private void updateProgress(int progress, long max) {
        float mProgress = progress;
        // Progress is stored only when it is more than one point above the last stored value. For
        // example, from 10 a report of 11 is ignored and 12 is stored.
        if (mProgress <= this.progress + 1f) {//1f 最小更新幅度
            return;
        }
        this.progress = mProgress;
    }

    /**
     * 校验md5并安装
     *
     * @param tempFile 临时文件
     */
    private void verifyAndInstall(final File tempFile) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null file, a failed copy or a digest mismatch each call cleanup directly on
                // the executor thread. Only a match goes through the handler to install.
                if (tempFile == null) {
                    cleanup();
                    return;
                }
                boolean copyResult = FileCopier.copy(tempFile, new File(apkPath), true);
                if (!copyResult) {
                    cleanup();
                } else {
                    String fileMd5 = DigestUtils.fileDigest(apkPath);
                    // The comparison ignores case, so an upper-case hex name matches a lower-case
                    // digest.
                    if (!apkName.equalsIgnoreCase(fileMd5)) {
                        cleanup();
                    } else {
                        Message.obtain(handler, MSG_INSTALL).sendToTarget();
                    }
                }
            }
        });

    }
}
