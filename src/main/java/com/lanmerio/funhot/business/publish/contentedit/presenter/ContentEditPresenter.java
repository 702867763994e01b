/*
 * Runs a content publish as one reactive chain. It requests a publish config for the given type
 * and count, uploads the local files with that config, then submits the title and the uploaded
 * sources. Each step runs on VideoPublisher.publishChain, and only the final result is observed on
 * the main thread. An unsuccessful config response is turned into an error, so it and any
 * exception reach the single error consumer. A failure reported by the last call instead reaches
 * the result consumer's else branch. Progress is reported only through toasts and logs, and
 * publish never calls the view.
 */
package com.lanmerio.funhot.business.publish.contentedit.presenter;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.model.PublishConfigModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.video.VideoPublisher;
import com.lanmerio.funhot.common.oss.OssManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class ContentEditPresenter {

    private static final String TAG = "ContentEditPresenter";

    /**
     * Weak reference so the presenter does not keep the view alive. getView yields null once the
     * view is collected.
     */
    private WeakReference<ContentEditView> viewRef;

    public ContentEditPresenter(ContentEditView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * publish returns nothing, so callers have no handle to cancel the chain once it starts.
     */
    @SuppressLint("CheckResult")
    public void publish(int type, int num, String title, List<String> paths) {
        // The first request carries only type and num. Title and paths are used in later steps.
        ArrayMap<String, Object> params = new ArrayMap<>(4);
        params.put("type", type);
        params.put("num", num);

        String encoder = RequestEncoder.encodeArrayMap(params);
        ApiClient.getInstance().getApiService()
                .preSendContent(encoder)
                .subscribeOn(VideoPublisher.publishChain)
                .observeOn(VideoPublisher.publishChain).doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onSubscribe((Subscription) o);
            }

            public void onSubscribe(Subscription subscription) throws Exception {
                ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.content_publishing));
            }
        })
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onConfigResponse((ApiResponse<PublishConfigModel>) o);
                    }

                    public void onConfigResponse(ApiResponse<PublishConfigModel> response) throws Exception {
                        LogUtils.logErrorWithTag(TAG, "getPublishConfig success");
                    }
                })
                .observeOn(VideoPublisher.publishChain).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return uploadPictures((ApiResponse<PublishConfigModel>) o);
            }

            // A successful config response is passed with type and paths to OssManager. An
            // unsuccessful one becomes an IllegalStateException carrying its code and message,
            // which skips the remaining steps and reaches the error consumer.
            public Publisher<List<OssManager.SendSource>> uploadPictures(ApiResponse<PublishConfigModel> response) throws Exception {
                return response.isSuccess() ? OssManager.uploadPictures(type, response.getData(), paths)
                        : Flowable.<List<OssManager.SendSource>>error(new IllegalStateException(
                                "getPublishConfig error " + response.getCode() + " " + response.getMsg()));
            }
        }).doOnNext(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onUploadResult((List<OssManager.SendSource>) o);
            }

            public void onUploadResult(List<OssManager.SendSource> list) throws Exception {
                LogUtils.logErrorWithTag(TAG, "uploadImage success");
            }
        }).observeOn(VideoPublisher.publishChain).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return submitPublish((List<OssManager.SendSource>) o);
            }

            public Publisher<ApiResponse> submitPublish(List<OssManager.SendSource> list) throws Exception {
                // The final body serializes the upload results as JSON under content_sources, with
                // origin fixed at 1.
                ArrayMap<String, Object> body = new ArrayMap<>();
                body.put("type", type);
                body.put("title", title);
                body.put("origin", 1);
                body.put("content_sources", JsonUtils.toJson(list));

                String encoder = RequestEncoder.encodeArrayMap(body);
                return ApiClient.getInstance().getApiService().sendContent(encoder);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onPublishResult((ApiResponse) o);
            }

            public void onPublishResult(ApiResponse response) throws Exception {
                // A failed response is logged with its code and message, and the user is told.
                if (response.isSuccess()) {
                    LogUtils.logErrorWithTag(TAG, "publish success");
                    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.content_publish_success));
                } else {
                    LogUtils.logErrorWithTag(TAG, "publish error " + response.getCode() + " " + response.getMsg());
                    ToastUtils.showTypedToast(ActivityUtils.getString(R.string.content_publish_fail), ToastUtils.ToastType.ERROR);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            // An error anywhere in the chain ends here: it is logged and the user is told.
            public void onError(Throwable e) throws Exception {
                LogUtils.logErrorWithTag(TAG, "publish error " + e);
                ToastUtils.showTypedToast(ActivityUtils.getString(R.string.content_publish_fail), ToastUtils.ToastType.ERROR);
            }
        });
    }


    /**
     * Returns null both when the reference is missing and when its target has been collected.
     */
    private ContentEditView getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
