/*
 * Starts shares to QQ, WeChat or Moments and reports each attempt. shareByModelId fetches a
 * ShareModel from ShareApi and builds a web share. shareFile and shareBitmap download the path on
 * the io scheduler and handle the result on the main thread. If the download gives nothing usable
 * or fails, they share the raw path instead. platformOf maps the int codes to SHARE_MEDIA, and
 * reportShare sends a ReportCmd103 with the raw model id, type and platform.
 */
package com.lanmerio.funhot.business.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.funhot.business.share.api.ShareApi;
import com.lanmerio.fhcommondefinemodule.model.ShareModel;
import com.lanmerio.reportmodule.model.ReportCmd103;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ShareHelper {
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_WEIXIN = 2;
    public static final int PLATFORM_WEIXIN_MOMENT = 3;

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;

    /**
     * Class.toString() prefixes "class ", so the tag reads as "class" followed by the full class
     * name.
     */
    private static final String TAG = ShareHelper.class.toString();

    /**
     * Reporting happens only in onResult, so a failed lookup is logged but not reported, while a
     * null result is still reported.
     */
    public void shareByModelId(final int modelId, final int type, final int platform) {
        ShareApi.share(modelId, new DataCallback<ShareModel>() {
            @Override
            public void onStatus(int code, String message) {
                LogUtils.logInfoWithTag(TAG, "onFail");
            }

            @Override
            public void onResult(ShareModel data) {
                LogUtils.logInfoWithTag(TAG, "onSuccess");
                if (data != null) {
                    String url = data.getUrl();
                    String title = data.getTitle();
                    String content = data.getContent();
                    String thumb = data.getThumb();

                    // Fully qualified because another helper class with the same simple name
                    // builds the actual share.
                    com.lanmerio.funhot.business.share.helper.ShareHelper.buildWebShare(platformOf(platform), url, title, content, thumb).share();
                }

                reportShare(modelId, type, platform);
            }
        });
    }

    public void shareFile(final int modelId, final int type, final String path, final int platform) {
        Observable.create((ObservableOnSubscribe<File>) emitter ->  loadFile(path, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<File>) file -> {
                    // A missing file or empty path falls back to sharing the original path string,
                    // and the share is reported either way.
                    if (file == null || !file.exists() || TextUtils.isEmpty(file.getAbsolutePath())){
                        com.lanmerio.funhot.business.share.helper.ShareHelper.buildPathShare(platformOf(platform), path, "funhot").share();
                    } else{
                        LogUtils.logInfoWithTag(TAG, "get file");
                        com.lanmerio.funhot.business.share.helper.ShareHelper.buildFileShare(platformOf(platform), file, "funhot").share();
                    }
                    reportShare(modelId, type, platform);
                }, error -> {
                    com.lanmerio.funhot.business.share.helper.ShareHelper.buildPathShare(platformOf(platform), path, "funhot").share();
                    reportShare(modelId, type, platform);
                });
    }

    public void shareBitmap(final int modelId, final int type, final String path, final int platform) {
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> loadBitmap(path, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Bitmap>)bitmap -> {
                    // A null bitmap falls back to an image share built from the path.
                    if (bitmap != null) {
                        LogUtils.logInfoWithTag(TAG, "get bitmap");
                        com.lanmerio.funhot.business.share.helper.ShareHelper.buildBitmapShare(platformOf(platform), bitmap, "funhot").share();
                    } else {
                        com.lanmerio.funhot.business.share.helper.ShareHelper.buildImageShare(platformOf(platform), path, "funhot").share();
                    }
                    reportShare(modelId, type, platform);
                }, error -> {
                    com.lanmerio.funhot.business.share.helper.ShareHelper.buildImageShare(platformOf(platform), path, "funhot").share();
                    reportShare(modelId, type, platform);
                });
    }

    /**
     * Blocks on the download future; this is acceptable only because it runs on the io scheduler,
     * and any interrupt or execution failure goes to the subscriber's error handler.
     */
    private static void loadBitmap(String path, ObservableEmitter<Bitmap> emitter) throws InterruptedException, ExecutionException {
        Future<Bitmap> future = ImageLoader.downloadBitmap(path);
        Bitmap bitmap = future.get();
        emitter.onNext(bitmap);
    }

    private static void loadFile(String path, ObservableEmitter<File> emitter) throws InterruptedException, ExecutionException {
        Future<File> future = ImageLoader.downloadFile(path);
        File file = future.get();
        emitter.onNext(file);
    }

    /**
     * Unknown codes fall back to WeChat; for example, 0 or 5 both map to SHARE_MEDIA.WEIXIN.
     */
    private SHARE_MEDIA platformOf(int platform) {
        SHARE_MEDIA shareMedia;
        if (platform == PLATFORM_WEIXIN) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (platform == PLATFORM_WEIXIN_MOMENT) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (platform == PLATFORM_QQ) {
            shareMedia = SHARE_MEDIA.QQ;
        } else {
            shareMedia = SHARE_MEDIA.WEIXIN;
        }

        return shareMedia;
    }

    /**
     * 单个对象上报
     */
    public void reportShare(int modelId, int type, int platform) {
        // Sends the raw int code, not the mapped SHARE_MEDIA; for example, (12, 1, 3) is sent as
        // "12", "1", "3".
        new ReportCmd103(String.valueOf(modelId), String.valueOf(type), String.valueOf(platform)).reportImmediatelly();
    }

    /**
     * True only for code 3 (Moments).
     */
    public static boolean isMoments(int platform) {
        if (platform == PLATFORM_WEIXIN_MOMENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for code 2 (WeChat); QQ and Moments both return false.
     */
    public static boolean isWeixin(int platform) {
        if (platform == PLATFORM_WEIXIN) {
            return true;
        } else {
            return false;
        }
    }
}
