/*
 * Publishes a local video in three chained steps: ask the API for upload settings, upload the file
 * through OssManager, then send the content record with the uploaded key. The first two steps run
 * on a shared scheduler, and the final subscriber reports onSuccess or onFailure to the same
 * callback that OssManager receives.
 */
package com.lanmerio.funhot.business.publish.video;

import android.support.v4.util.ArrayMap;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.PublishConfigModel;
import com.lanmerio.funhot.business.publish.callback.PublishCallback;
import com.lanmerio.funhot.business.publish.content.model.ContentSource;
import com.lanmerio.funhot.common.oss.OssManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPublisher {

    public static final String TAG = VideoPublisher.class.getSimpleName();

    private static ApiClient apiClient = ApiClient.getInstance();

    private static ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Backed by a fixed pool of 10 threads shared by every publish call.
     */
    public static Scheduler publishChain = Schedulers.from(executor);

    public static void publishVideo(String title, String localVideoUrl, int width, int height, final PublishCallback callback) {
        // Requests upload settings for one file of type 1.
        ArrayMap<String, Object> desParameters = new ArrayMap<>(2);
        desParameters.put("type", 1);
        desParameters.put("num", 1); //只上传一个文件
        String requestParams = RequestEncoder.encodeArrayMap(desParameters);

        /*
         * 请求上传文件信息（oss上传凭证）
         * 上传本地文件到oss
         * 用上传的oss url发布内容到服务端
         */
        Flowable<ApiResponse<PublishConfigModel>> configModelObservable = ApiClient.getInstance().getApiService().preSendContent(requestParams);
        // The chain is only assembled here; nothing runs until the subscribe below.
        Flowable<String> uploadVideo = configModelObservable.subscribeOn(publishChain).observeOn(publishChain)
            .doOnNext(publishConfigModelApiResponse -> {
                // A failed settings response reports failure here and is then dropped by the
                // filter, so the chain completes without reaching the final success handler.
                if (!publishConfigModelApiResponse.isSuccess()) {
                    callback.onFailure("get publish config fail");
                } else {
                    LogUtils.logErrorWithTag(TAG, "getPublishConfig success");
                }
            }).filter(configResponse -> configResponse.isSuccess()).flatMap(publishConfigModelApiResponse -> {
                // Emits the uploaded object's key, which becomes the content source in the send
                // request.
                return OssManager.uploadVideo(publishConfigModelApiResponse.getData(), localVideoUrl, callback);
            }).doOnNext(s -> {
                LogUtils.logErrorWithTag(TAG, "upload video scucess");
            });
        uploadVideo.flatMap(key -> {
                return buildSendRequest(1, title, width, height, key);
            }).compose(new AsyncTransformer())
            .subscribe((Consumer<ApiResponse>) response -> {
                if (response.isSuccess()) {
                    LogUtils.logErrorWithTag(TAG, "send video content success");
                    callback.onSuccess("");
                } else {
                    callback.onFailure("");
                }
            }, throwable -> {
                callback.onFailure("");
            });


    }

    /**
     * Builds the send-content request. The key, width and height are serialized as a one-element
     * JSON list under content_sources, and the map is encoded with RequestEncoder.
     */
    private static Flowable<ApiResponse> buildSendRequest(int type, String title, int width, int height, String videoKey) {
        List<ContentSource> contentSources = createContentSources(videoKey, width, height);
        ArrayMap<String, Object> desParameters = new ArrayMap<>();
        desParameters.put("type", type);
        desParameters.put("title", title);
        desParameters.put("origin", 1);
        desParameters.put("content_sources", JsonUtils.toJson(contentSources));
        String requestParams = RequestEncoder.encodeArrayMap(desParameters);
        return apiClient.getApiService().sendContent(requestParams);
    }

    /**
     * Returns a new mutable list holding a single ContentSource.
     */
    public static List<ContentSource> createContentSources(String key, int width, int height) {
        List<ContentSource> contentSources = new ArrayList<ContentSource>();
        contentSources.add(new ContentSource(key, width, height));
        return contentSources;
    }
}
