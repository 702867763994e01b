/*
 * Runs a foreground APK update. startDownload builds a target path, shows a DownloadDialog and
 * starts ApkDownloader, and progress callbacks update the dialog. On success a single-thread
 * executor copies the temp file to the target path. The main thread then compares its MD5 with the
 * expected value and either reports an error or reports success and requests installation.
 * setListener must be called first, because every outcome, including cancel, is reported through
 * it.
 */
package com.lanmerio.funhot.business.upgrade.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanmerio.api.download.FileCallback;
import com.lanmerio.sign.DigestUtils;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.FileCopier;
import com.lanmerio.funhot.business.upgrade.dialog.DownloadDialog;
import com.lanmerio.funhot.business.upgrade.download.ApkDownloader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 更新管理
 */
public class UpdateManager implements DownloadDialog.CancelListener {
    /**
     * Error codes passed to UpdateCallback.onError. Each failure path uses one fixed code, e.g. an
     * empty URL gives 1 and a digest mismatch gives 2.
     */
    static final int ERROR_URL_EMPTY = 1;
    static final int ERROR_MD5 = 2;
    static final int ERROR_UNKNOWN = 3;
    static final int ERROR_DOWNLOAD = 4;
    static final int ERROR_CONTEXT = 5;
    /**
     * 下载对话框
     */
    private DownloadDialog dialog;
    /**
     * 下载链接
     */
    private String url;
    /**
     * apk是否存在
     */
    private boolean apkExists = false;
    /**
     * 硬盘上的apk文件
     */
    private File apkFile;
    /**
     * 期望的md5
     */
    private String expectedMd5 = null;
    /**
     * 硬盘上的apk文件的路径
     */
    private String apkPath = null;
    /**
     * 回调监听
     */
    private UpdateCallback listener;
    /**
     * Keeps the file copy off the main thread. With a single thread, copies from this manager run
     * one at a time.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A soft reference lets the context be reclaimed under memory pressure. get() may then return
     * null, which the checks before showing the dialog, downloading and installing turn into
     * ERROR_CONTEXT.
     */
    SoftReference<Context> contextRef;

    public interface UpdateCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         * errorCode: 错误代码
         * msg:错误信息
         */
        void onError(int errorCode, String msg);

        /**
         * 取消下载
         */
        void onCancel();
    }

    /**
     * 设置下载链接.
     *
     * @param context   上下文
     * @param url       下载地址
     * @param fileName  自定义文件名
     * @param md5       需要安装的md5
     */
    public void startDownloadWithMd5(final Context context, final String url, final String fileName, final String md5) {
        // An empty MD5 is rejected here. Calling startDownload directly with an empty md5 instead
        // skips verification later.
        if (TextUtils.isEmpty(md5)) {
            listener.onError(ERROR_MD5, "md5 error");
            return;
        }
        startDownload(context, url, fileName, true, md5);
    }

    /**
     * 设置下载链接.
     *
     * @param context   上下文
     * @param url       下载地址
     * @param fileName  自定义文件名
     * @param isFhBrand:true 则存在固定目录中,否则存在其下的downloadAPK目录中
     * @param md5       需要安装的md5
     */
    public void startDownload(final Context context, final String url, final String fileName, boolean isFhBrand, String md5) {
        contextRef = new SoftReference<Context>(context);
        if (TextUtils.isEmpty(url)) {
            listener.onError(ERROR_URL_EMPTY, "url is empty");
            return;
        }
        this.url = url.trim();
        // For example, fileName "app" gives <funhotDir>/app.apk when true and
        // <funhotDir>/downloadAPK/app.apk otherwise.
        if (isFhBrand) {
            apkPath = AppConstants.funhotDir + "/" + fileName + ".apk";
        } else {
            apkPath = AppConstants.funhotDir + "/" + "downloadAPK" + "/" + fileName + ".apk";
        }
        this.expectedMd5 = md5;
        apkFile = new File(apkPath);
        apkExists = checkApkExists();
        // Directories are created before the download so the later copy has a parent to write
        // into.
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        if (contextRef.get() == null) {
            listener.onError(ERROR_CONTEXT, "url is empty");
        } else {
            showDialog();
        }
    }

    /**
     * 判断apk是否存在.
     *
     * @return 存在则返回true
     */
    private boolean checkApkExists() {
        return apkFile.exists();
    }

    private void showDialog() {
        //显示对话框
        if (contextRef.get() == null) {
            listener.onError(ERROR_CONTEXT, "url is empty");
        } else {
            dialog = new DownloadDialog(contextRef.get());
            dialog.setListener(this);
            dialog.setProgressMax(100);
            dialog.setProgress(0);
            dialog.show();
            // The dialog is passed along, so the callbacks keep updating this instance even if the
            // field is replaced later.
            fetchApk(dialog);
        }
    }

    private void fetchApk(final DownloadDialog downloadDialog) {
        if (contextRef.get() == null) {
            listener.onError(ERROR_CONTEXT, "url is empty");
        } else {
            final String temp = ApkDownloader.createTempPath();
            // The temp path goes to the FileCallback constructor. The downloaded file arrives in
            // onSuccess, and only then is it copied to apkFile.
            ApkDownloader.download(url, new FileCallback<File>(temp) {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress, long max) {
                    updateProgress(downloadDialog, progress, max);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed download closes the dialog and reports ERROR_DOWNLOAD.
                    downloadDialog.dismiss();
                    listener.onError(ERROR_DOWNLOAD, "download error");
                }

                @Override
                public void onSuccess(File data) {
                    verifyAndInstall(downloadDialog, data);
                }
            });
        }
    }

    /**
     * 校验md5并安装
     *
     * @param downloadDialog 进度条dialog
     * @param data           临时文件
     */
    private void verifyAndInstall(final DownloadDialog downloadDialog, final File data) {
        // Hiding the button stops the user from cancelling while the copy and the check run.
        downloadDialog.setButtonVisible(false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileCopier.copy(data, apkFile, true);
                if (contextRef != null) {
                    // The cast needs an Activity context, and runOnUiThread brings the result back
                    // to the main thread. If the context has been reclaimed, no callback fires.
                    Activity activity = (Activity) contextRef.get();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadDialog != null) {
                                    downloadDialog.dismiss();
                                }
                                // An empty expected MD5 skips the check. Otherwise the digest of
                                // the copied file at apkPath must match without regard to case, so
                                // upper- and lower-case hex both pass.
                                if (!TextUtils.isEmpty(expectedMd5) && !expectedMd5.equalsIgnoreCase(DigestUtils.fileDigest(apkPath))) {
                                    listener.onError(ERROR_MD5, "md5 error");
                                } else {
                                    listener.onSuccess();
                                    // Success is reported to the listener before installation is
                                    // requested.
                                    cleanupAndDismiss();
                                }
                            }
                        });
                    }

                }
            }
        });

    }

    private void updateProgress(DownloadDialog downloadDialog, int progress, long max) {
        downloadDialog.setProgress(progress);
        // Both the bar and the label take progress as a percentage, matching the
        // setProgressMax(100) call in showDialog.
        downloadDialog.setPercentText(progress);
    }

    private void cleanupAndDismiss() {
        // Installation is requested only when the copied file exists. The dialog is closed either
        // way.
        if (apkFile.exists()) {
            if (contextRef.get() == null) {
                listener.onError(ERROR_CONTEXT, "url is empty");
            } else {
                DeviceUtils.installApk(contextRef.get(), apkFile);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(UpdateCallback uc) {
        this.listener = uc;
    }

    @Override
    public void onCancel() {
        // Cancel is reported only while the dialog is showing, so a click after it has closed
        // reports nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            listener.onCancel();
        }
    }
}
