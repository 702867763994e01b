/*
 * Uploads local picture and video files to OSS buckets and exposes each upload as an RxJava
 * Flowable. Every upload builds a fresh OSSClient from the STS credentials and endpoint in a
 * PublishConfigModel, and all clients share one static ClientConfiguration. uploadPictures pairs
 * the model's file IDs with local paths by index, halves pictures until they fit
 * MAX_PICTURE_BYTES, and emits the list of SendSource entries only after every asynchronous put
 * has succeeded. uploadFile sends one file, reports percentage progress to a PublishCallback, adds
 * notification metadata for videos and emits the object key on success.
 */
package com.lanmerio.funhot.common.oss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.ImageUtils;
import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.model.PublishConfigModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.callback.PublishCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OssManager {

    /**
     * Type codes: only TYPE_VIDEO and TYPE_PICTURE pick an extension or metadata below, and in
     * uploadFile every type except TYPE_PICTURE goes to the video bucket.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_RESERVED = 3;
    /**
     * Built once when the class loads and passed to every OSSClient created here, so these
     * timeouts and retry limits apply to all uploads.
     */
    private static ClientConfiguration clientConfig = createClientConfig();

    private static ClientConfiguration createClientConfig(){
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时，15秒
        conf.setConnectionTimeout(15 * 1000);
        // socket超时，15秒
        conf.setSocketTimeout(15 * 1000);
        // 最大并发请求数，5个
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数，2次
        conf.setMaxErrorRetry(2);
        return conf;
    }

    private static final String TAG = "OssManager";

    /**
     * OSS 单张图片最大限制
     */
    public static final long MAX_PICTURE_BYTES = 1024 * 1024 * 2;

    /**
     * One uploaded picture: path is the OSS object key (prefix, file ID, extension), not the local
     * file, and width and height are the decoded bounds of the file actually sent, which may be
     * the scaled copy.
     */
    public static class SendSource  {
        String path;
        int width;
        int height;

        SendSource(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

    }

    /**
     * Encodes losslessly into memory, so the quality value 100 has no effect for PNG. The bitmap
     * is recycled only on request, and compressImageFile passes false because it keeps scaling the
     * same bitmap.
     */
    private static byte[] compressToPng(Bitmap bmp , boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close, and closing a ByteArrayOutputStream does nothing
        // to them.
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns srcPath when its PNG encoding already fits MAX_PICTURE_BYTES, otherwise the path of
     * a saved, halved copy. Example: a 4000x3000 picture whose PNG is 5 MB becomes 2000x1500, and
     * if that is still over 2 MB, 1000x750.
     */
    private static String compressImageFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // Number of halvings; zero means the original is used and no new file is written.
        int countOfCompress = 0;
        while (true) {
            // Each pass encodes only to measure the size; these bytes are not what gets uploaded.
            byte[] datas = compressToPng(bitmap, false);
            if (datas.length <= MAX_PICTURE_BYTES) {
                break;
            }
            countOfCompress++;
            int halfWidth = bitmap.getWidth() / 2;
            int halfHeight = bitmap.getHeight() / 2;
            // Integer division rounds odd sizes down, e.g. a width of 1001 becomes 500.
            Bitmap newBitmap =  Bitmap.createScaledBitmap(bitmap, halfWidth, halfHeight,true);
            bitmap = newBitmap;
        }

        String newPath = srcPath;
        if (countOfCompress != 0) {
            // A decoded Bitmap holds no EXIF orientation, so a rotated original has its rotation
            // applied to the pixels before saving; with zero rotation the scaled bitmap is saved
            // as is.
            int degree = ImageUtils.getExifRotation(srcPath);
            if (degree == 0) {
                newPath = ImageUtils.saveImageToGallery(AppContext.getInstance(), bitmap, srcPath);
            } else {
                Bitmap newBitmap = ImageUtils.rotateBitmap(bitmap, degree);
                newPath = ImageUtils.saveImageToGallery(AppContext.getInstance(), newBitmap, newPath);
            }
        }

        return newPath;
    }

    /**
     * Each file ID i is uploaded from list[i] under the key path + fileIds[i] + extension, so list
     * needs at least as many entries as there are IDs, and any extra paths are ignored. The
     * OSSClient is built when this method is called, but compression, key building and puts start
     * only on subscription.
     */
    public static Flowable<List<SendSource>> uploadPictures(final int type,final PublishConfigModel model,
                                                       final List<String> list) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                model.getAccessKeyId(), model.getAccessKeySecret(),
                model.getSecurityToken());
        final OSSClient oss = new OSSClient(
                AppContext.getInstance().getApplicationContext(),
                model.getEndPoint(), credentialProvider, clientConfig);

        return Flowable.create(new FlowableOnSubscribe<List<SendSource>>() {
            @Override public void subscribe(final FlowableEmitter<List<SendSource>> e) throws Exception {
                // An empty ID list or path list fails at once with a bare Throwable and the
                // upload-failed toast.
                if (CollectionUtils.isEmpty(model.getFileIds()) || CollectionUtils.isEmpty(list)) {
                    e.onError(new Throwable());
                    ToastUtils.showSuccessToast(
                            ActivityUtils.getString(R.string.upload_failed));
                    return;
                }
                // One slot per file ID, null until that file's put succeeds. It is also the lock
                // that serialises the put callbacks.
                final Boolean[] bstate = new Boolean[model.getFileIds().size()];
                final List<SendSource> sources = new ArrayList<>();
                // inJustDecodeBounds makes decodeFile below fill outWidth and outHeight without
                // loading pixels; one options object is reused for every file.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                for (int i = 0; i < model.getFileIds().size(); i++) {
                    final StringBuilder path = new StringBuilder(model.getPath());
                    // Fewer paths than IDs ends with an error here, but puts already started for
                    // earlier indexes keep running.
                    if (i >= list.size()) {
                        e.onError(new Throwable());
                        ToastUtils.showSuccessToast(
                                ActivityUtils.getString(R.string.upload_failed));
                        return;
                    }

                    String objectFileName = list.get(i);
                    if (type == TYPE_PICTURE) {
                        // For pictures the extension, bounds and put all use the compressed copy's
                        // path.
                        objectFileName = compressImageFile(objectFileName);
                    }

                    if (TextUtils.isEmpty(objectFileName)) {
                        e.onError(new Throwable());
                        ToastUtils.showSuccessToast(
                                ActivityUtils.getString(R.string.upload_failed));
                        return;
                    }

                    path.append(model.getFileIds().get(i));
                    if (!TextUtils.isEmpty(objectFileName)) {
                        // The extension runs from the last dot and includes it, e.g. IMG_1.jpg
                        // gives .jpg; a name with no dot gets .png whatever the type.
                        int index = objectFileName.lastIndexOf(".");
                        if (-1 != index) {
                            path.append(objectFileName.substring(index, objectFileName.length()));
                        } else {
                            path.append(".png");
                        }
                    }
                    // Reads only the header of the file actually sent, after any scaling.
                    BitmapFactory.decodeFile(objectFileName, opts);

                    int w = opts.outWidth;
                    int h = opts.outHeight;
                    // Entries are added in loop order, so sources lines up with fileIds by index
                    // whichever put finishes first.
                    sources.add(new SendSource(path.toString(), w, h));
                    LogUtils.logDebugWithTag(TAG, "path = " + path.toString());
                    PutObjectRequest put = new PutObjectRequest(model.getPicBucket(), path
                            .toString(), objectFileName);

                    // Copy of i captured per iteration, so each callback marks its own slot.
                    final int index = i;
                    oss.asyncPutObject(put, new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
                        }

                        @Override
                        public void onFailure(OSSRequest request, ClientException clientException,
                                              ServiceException serviceException) {

                            handleFailure((PutObjectRequest) request, clientException,
                                    serviceException);
                        }

                        // Emits only once every slot is true. With three files, the first two
                        // successes return early in the loop and the third emits the list and
                        // completes.
                        public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                            synchronized (bstate) {
                                bstate[index] = true;
                                // 所有文件都上传成功后才发出结果
                                for(Boolean value : bstate) {
                                    if (value == null || !value) {
                                        return;
                                    }
                                }
                                e.onNext(sources);
                                e.onComplete();
                            }
                        }

                        public void handleFailure(PutObjectRequest request,
                                                  ClientException clientException, ServiceException serviceException) {
                            // A failure after cancellation is dropped. Otherwise the stream
                            // errors, and the failed slot stays null, so later successes can no
                            // longer emit.
                            synchronized (bstate) {
                                if (e.isCancelled()) {
                                    return;
                                }
                                e.onError(new Throwable());
                            }
                            ToastUtils.showSuccessToast(
                                    ActivityUtils.getString(R.string.upload_failed));
                        }


                    });
                }
            }
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Same as uploadFile with TYPE_PICTURE; uploadVideo below does the same with TYPE_VIDEO.
     */
    public static Flowable<String> uploadPicture(final PublishConfigModel model,
                                            String objectFileName , PublishCallback callback) {
        return uploadFile(model,objectFileName,TYPE_PICTURE,callback);
    }

    public static Flowable<String> uploadVideo(final PublishConfigModel model,
                                          String objectFileName , PublishCallback callback) {
        return uploadFile(model,objectFileName,TYPE_VIDEO,callback);
    }

    /**
     * @param type  TYPE_VIDEO or TYPE_PICTURE
     */
    public static Flowable<String> uploadFile(final PublishConfigModel model,
                                        String objectFileName, int type , PublishCallback callback ) {

        // Unlike uploadPictures, the client, key, request and progress callback are built when
        // this is called, and only asyncPutObject waits for subscription; each subscription starts
        // a new put of the same request.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                model.getAccessKeyId(), model.getAccessKeySecret(),
                model.getSecurityToken());
        final OSSClient oss = new OSSClient(
                AppContext.getInstance().getApplicationContext(),
                model.getEndPoint(), credentialProvider, clientConfig);

        String bucket = model.getVideoBucket();
        if (type == TYPE_PICTURE) {
            bucket = model.getPicBucket();
        }

        // Key is path + first file ID + extension, e.g. prefix a/, ID 42 and clip.mov give
        // a/42.mov.
        final String path = buildObjectKey(model, objectFileName, type);
        LogUtils.logDebugWithTag(TAG, "path = " + path);
        PutObjectRequest put = null;
        if (type == TYPE_VIDEO) {
            // A video needs a file ID for its metadata. Without one a toast is shown and an empty
            // Flowable is returned, which completes with no item instead of erroring.
            String fileId = "";
            if (model != null) {
                List<String> fileIds = model.getFileIds();
                if (!CollectionUtils.isEmpty(fileIds)) {
                    fileId = fileIds.get(0);
                }
            }
            if (TextUtils.isEmpty(fileId)) {
                ToastUtils.showSuccessToast(
                        AppContext.getInstance().getString(
                                R.string.fail_reason_video_config_is_null));
                return  Flowable.empty();
            }
            // The file ID is carried in the object's user metadata and in its notification value.
            ObjectMetadata objectMetadata = buildVodMetadata(fileId);
            put = new PutObjectRequest(bucket, path, objectFileName, objectMetadata);

        } else {
            put = new PutObjectRequest(bucket, path, objectFileName);
        }

        // calcProgress turns byte counts into 0 to 100, and the null check makes callback
        // optional.
        put.setProgressCallback((PutObjectRequest request, long currentSize, long totalSize) -> {
            int progress = calcProgress(currentSize,totalSize);
            if (callback != null) callback.onProgress(progress);
        });
        final PutObjectRequest finalPut = put;
        return Flowable.create(new FlowableOnSubscribe<String>() {

            @Override public void subscribe(final FlowableEmitter<String> e) throws Exception {
                oss.asyncPutObject(finalPut, new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientException,
                                          ServiceException serviceException) {

                        handleFailure((PutObjectRequest) request, clientException,
                                serviceException);
                    }

                    // Emits the object key built above, not the SDK result, then completes.
                    public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                        e.onNext(path);
                        e.onComplete();

                    }

                    public void handleFailure(PutObjectRequest request,
                                              ClientException clientException, ServiceException serviceException) {
                        // Whichever exception the SDK supplies is passed on as the stream's error.
                        if (clientException != null) {
                            e.onError(clientException);
                        }
                        if (serviceException != null) {
                            e.onError(serviceException);
                        }
                    }
                });
            }
        }, BackpressureStrategy.LATEST);
    }

    /**
     * 视频需要传入metadata元信息
     */
    @NonNull
    private static ObjectMetadata buildVodMetadata(String userData) {
        // The file ID goes in twice: as plain UserData, and inside a VodNotification turned into
        // JSON and passed through ActivityUtils.encode to become the x-oss-notification value.
        VodNotification notification = new VodNotification();
        VodNotification.VodInfo vod = new VodNotification.VodInfo();
        vod.setUserData(userData);
        notification.setVod(vod);

        ObjectMetadata objectMetadata = new ObjectMetadata();
        String notifyStr = ActivityUtils.encode(JsonUtils.toJson(notification));
        objectMetadata.addUserMetadata("UserData", userData);
        objectMetadata.addUserMetadata("x-oss-notification", notifyStr);
        return objectMetadata;
    }


    /**
     * Only the first file ID is used. An empty objectFileName adds no extension; a name without a
     * dot gets .mp4 for videos, .png for pictures and nothing for other types.
     */
    private static String buildObjectKey(PublishConfigModel model,String objectFileName, int type) {
        final StringBuilder path = new StringBuilder(model.getPath());
        if (!CollectionUtils.isEmpty(model.getFileIds())) {
            path.append(model.getFileIds().get(0));
        }

        if (!TextUtils.isEmpty(objectFileName)) {
            int index = objectFileName.lastIndexOf(".");
            if (-1 != index) {
                path.append(objectFileName.substring(index, objectFileName.length()));
            } else {
                if (type == TYPE_VIDEO) {
                    path.append(".mp4");
                } else if (type == TYPE_PICTURE) {
                    path.append(".png");
                }
            }
        }

        return path.toString();
    }

    /**
     * Example: 512 of 2048 bytes gives (int)(100 * 0.25) = 25. Doubles avoid long overflow in 100
     * * current, and results above 100 are capped. With total 0, 0/0 is NaN and casts to 0, while
     * a positive current gives infinity, which casts to Integer.MAX_VALUE and is capped to 100.
     */
    private static int calcProgress(long current,long total) {
        int result = 0;
        result = (int)(100 * (1.0 * current / total));
        return result < 100 ? result : 100;
    }

}
