/*
 * Saves a user's edited avatar, nickname and signature, updating a view held through a weak
 * reference as the request moves along. With a non-empty avatar path it runs an RxJava chain: it
 * fetches a publish config with preSendContent, uploads the image through OssManager using that
 * config, then sends modifyInfo with the uploaded path plus any non-empty nickname and signature,
 * and delivers the result on the Android main thread. Without an avatar it calls
 * MeApi.updatePersonalInfo directly. Both paths call onLoginSuccess on the view at the start and
 * hideLoading at the end, and later view calls go through getView, which may return null.
 */
package com.lanmerio.funhot.business.personalinfo.presenter;

import android.text.TextUtils;

import android.support.v4.util.ArrayMap;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.PublishConfigModel;
import com.lanmerio.fhcommondefinemodule.model.UpdatedPersonalInfoModel;
import com.lanmerio.funhot.business.me.api.MeApi;
import com.lanmerio.funhot.business.personalinfo.view.PersonalInfoView;
import com.lanmerio.funhot.business.publish.video.VideoPublisher;
import com.lanmerio.funhot.common.oss.OssManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class PersonalInfoPresenter {
    private static final String TAG = "PersonalInfoPresenter";
    /**
     * Weak so that a pending request does not keep the view alive; getView returns null once the
     * view has been collected.
     */
    private WeakReference<PersonalInfoView> viewRef;

    public PersonalInfoPresenter(PersonalInfoView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * A null or empty avatar takes the direct MeApi path; otherwise the three-step upload chain
     * runs, and in that chain nickname and signature are sent only when non-empty.
     */
    public void updateInfo(final String avatar, final String nickName, final String signature) {
        if (!TextUtils.isEmpty(avatar)) {
            ArrayMap<String, Object> dataMap = new ArrayMap<>(4);
            dataMap.put("type", 2);
            dataMap.put("num", 1);
            // OssManager.uploadPictures needs the publish config fetched here, as response.getData() in
            // the upload step.
            String data = RequestEncoder.encodeArrayMap(dataMap);

            // Every step up to the final observeOn runs on VideoPublisher.publishChain, so the
            // config request, the upload and the modify call stay off the main thread.
            ApiClient.getInstance().getApiService()
                    .preSendContent(data).subscribeOn(VideoPublisher.publishChain)
            .observeOn(VideoPublisher.publishChain)
            .doOnSubscribe(new Consumer<Subscription>() {
                @Override
                public void accept(Subscription subscription) throws Exception {
                    if (viewRef != null) {
                        getView().onLoginSuccess();
                    }
                }
            })
            .doOnNext(new Consumer<ApiResponse<PublishConfigModel>>() {
                @Override
                public void accept(ApiResponse<PublishConfigModel> response) throws Exception {
                    LogUtils.logErrorWithTag(TAG, "getPublishConfig success");
                }
            })
            .observeOn(VideoPublisher.publishChain)
            .flatMap(new Function<ApiResponse<PublishConfigModel>, Publisher<List<OssManager.SendSource>>>() {
                @Override
                public Publisher<List<OssManager.SendSource>> apply(ApiResponse<PublishConfigModel> response) throws Exception {
                    List<String> imagePathList = new ArrayList<>();
                    // OssManager.uploadPictures takes a list, so the single avatar path is wrapped in a
                    // one-element list.
                    imagePathList.add(avatar);
                    // The fetched config goes into the upload, and the emitted SendSource list
                    // feeds the next flatMap.
                    return OssManager.uploadPictures(2, response.getData(), imagePathList);
                }
            })
            .doOnNext(new Consumer<List<OssManager.SendSource>>() {
                @Override
                public void accept(List<OssManager.SendSource> sendSources) throws Exception {
                    LogUtils.logErrorWithTag(TAG, "uploadImage success");
                }
            })
            .observeOn(VideoPublisher.publishChain)
            .flatMap(new Function<List<OssManager.SendSource>, Publisher<ApiResponse<UpdatedPersonalInfoModel>>>() {
                @Override
                public Publisher<ApiResponse<UpdatedPersonalInfoModel>> apply(List<OssManager.SendSource> sendSources) throws Exception {
                    Flowable<ApiResponse<UpdatedPersonalInfoModel>> updateApiCall = null;
                    if (!CollectionUtils.isEmpty(sendSources)) {
                        ArrayMap<String, Object> dataMap = new ArrayMap<>();
                        // Only the first uploaded source's path becomes the new avatar, matching
                        // the single path put into the upload list.
                        dataMap.put("avatar", sendSources.get(0).getPath());
                        if (!TextUtils.isEmpty(nickName)) {
                            dataMap.put("nickname", nickName);
                        }
                        if (!TextUtils.isEmpty(signature)) {
                            dataMap.put("signature", signature);
                        }

                        String data = RequestEncoder.encodeArrayMap(dataMap);
                        updateApiCall = ApiClient.getInstance().getApiService().modifyInfo(data);
                    }

                    return updateApiCall;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ApiResponse<UpdatedPersonalInfoModel>>() {
                @Override
                public void accept(ApiResponse<UpdatedPersonalInfoModel> response) throws Exception {
                    // A non-success response only hides loading, so editing stays open; success
                    // also shows the success message and finishes editing.
                    if (response.isSuccess()) {
                        if (getView() != null) {
                            LogUtils.logErrorWithTag(TAG, "updateInfo success, model:" + response.getData().toString());
                            getView().showUpdateSuccess();
                            getView().hideLoading();
                            getView().finishEditing();
                        }
                    } else {
                        if (getView() != null) {
                            LogUtils.logErrorWithTag(TAG, "updateInfo fail:" + response.getCode() + " msg:" + response.getMsg());
                            getView().hideLoading();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                // An error in any of the three steps ends the chain here, and the view only hides
                // its loading state.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (getView() != null) {
                        LogUtils.logErrorWithTag(TAG, "updateInfo fail");
                        getView().hideLoading();
                    }
                }
            });

        } else {
            if (getView() != null) {
                getView().onLoginSuccess();
            }
            // The avatar is null or empty on this path and is passed to MeApi as it stands,
            // together with nickname and signature.
            MeApi.updatePersonalInfo(avatar, nickName, signature, new DataCallback<UpdatedPersonalInfoModel>() {
                @Override
                public void onResult(UpdatedPersonalInfoModel model) {
                    LogUtils.logErrorWithTag(TAG, "updateInfo success, model:" + model.toString());
                    if (getView() != null) {
                        getView().hideLoading();
                        getView().finishEditing();
                    }
                }

                @Override
                public void onStatus(int errCode, String errMsg) {
                    LogUtils.logErrorWithTag(TAG, "updateInfo fail:" + errCode + " msg:" + errMsg);
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Null when no reference was kept or the view has been garbage collected, which is why each
     * caller checks before use.
     */
    private PersonalInfoView getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
