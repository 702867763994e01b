/*
 * Static wrappers for the detail-page server calls, all made through the shared ApiClient service.
 * Most methods build an ArrayMap of parameters, run the request through AsyncTransformer and map
 * the response to the DataCallback: success gives onResult, a server failure gives onStatus with
 * its code and message, and a stream error gives onStatus(-110, ""). likeComment, postComment and
 * getPublishConfig first encode their map into a body string with RequestEncoder. getPublishConfig
 * is different: on the VideoPublisher.publishChain scheduler it fetches upload settings, passes
 * them to OssManager to upload a picture, and reports through a PublishCallback.
 */
package com.lanmerio.funhot.business.detail.common.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.ContentInfoModel;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.publish.callback.PublishCallback;
import com.lanmerio.funhot.business.publish.video.VideoPublisher;
import com.lanmerio.funhot.common.oss.OssManager;

public class DetailApi {

    private final static String TAG = "DetailApi";
    /**
     * A single client instance is captured at class load and shared by all calls except
     * getPublishConfig, which fetches it itself.
     */
    private static ApiClient httpClient = ApiClient.getInstance();

    /**
     * lastCommentID is sent under "comment_id" and hotCommentId under "last_comment_id";
     * TextUtils.isEmpty leaves either one out when it is null or empty.
     */
    public static void getCommentList(String videoId, String lastCommentID, String hotCommentId, int page, DataCallback<DetailCommentListModel> callback) {

        ArrayMap<String, Object> interaction = new ArrayMap<>();
        interaction.put("content_id", videoId);
        if (!TextUtils.isEmpty(lastCommentID)) {
            interaction.put("comment_id", lastCommentID);
        }
        if (!TextUtils.isEmpty(hotCommentId)) {
            interaction.put("last_comment_id", hotCommentId);
        }
        interaction.put("page", page);

        // This map goes to the service as is, without the RequestEncoder step the other posts use.
        httpClient.getApiService().getCommentList(interaction)
                .compose(new AsyncTransformer<>())
                .subscribe(r -> {
                    if(r.isSuccess()){
                        callback.onResult(r.getData());
                    }else{
                        callback.onStatus(r.getCode(),r.getMsg());
                    }
                }, e -> {
                    // A network or parsing error is reported with the fixed code -110 and an empty
                    // message, so callers can tell it apart from server codes.
                    callback.onStatus(-110,"");
                });

    }

    /**
     * The raw DataCallback gets an empty string on success, because the response data is ignored.
     */
    public static void likeComment(String commentId, String commentMemId, String videoId, int op,DataCallback callback) {

        ArrayMap<String, Object> interaction = new ArrayMap<>();
        interaction.put("comment_id", commentId);
        interaction.put("comment_member_id", commentMemId);
        interaction.put("content_id",videoId);
        interaction.put("op", op);
        String body = RequestEncoder.encodeArrayMap(interaction);

        httpClient.getApiService().likeComment(body)
                .compose(new AsyncTransformer<>())
                .subscribe(r -> {
                    if(r.isSuccess()){
                        callback.onResult("");
                    }else{
                        callback.onStatus(r.getCode(),r.getMsg());
                    }
                }, e -> {
                    callback.onStatus(-110,"");
                });

    }

    /**
     * All string fields are put even when null, so what a null sends depends on RequestEncoder.
     */
    public static void postComment(String contentId, String contentMemberId, String content, String repid, String refCommentId, String repMemberId,
                                   int type, String path, int width, int height, DataCallback<DetailCommentListModel.CommentBean> callback) {

        ArrayMap<String, Object> interaction = new ArrayMap<>();
        interaction.put("content_id",contentId);
        interaction.put("content_member_id",contentMemberId);
        interaction.put("comment", content);
        interaction.put("rep_comment_id",repid);
        interaction.put("ref_comment_id",refCommentId);
        interaction.put("rep_member_id",repMemberId);
        interaction.put("type",type);
        interaction.put("path",path);
        // A dimension of 0 means the key is omitted, for example for a text comment with no image.
        if(width != 0){
            interaction.put("width",width);
        }
        if(height !=0){
            interaction.put("height",height);
        }
        String body = RequestEncoder.encodeArrayMap(interaction);

        httpClient.getApiService().sendComment(body)
                .compose(new AsyncTransformer<>())
                .subscribe(r -> {
                    if(r.isSuccess()){
                        callback.onResult(r.getData());
                    }else{
                        callback.onStatus(r.getCode(),r.getMsg());
                    }
                }, e -> {
                    callback.onStatus(-110,"");
                });

    }

    public static void getPublishConfig(String filePath, PublishCallback callback) {

        // Sized for the two fixed entries below.
        ArrayMap<String, Object> interaction = new ArrayMap<>(2);
        interaction.put("type", 2);
        interaction.put("num", 1);
        String body = RequestEncoder.encodeArrayMap(interaction);

        // Both the subscription and the observation run on publishChain, so every PublishCallback
        // call happens on that scheduler, not on the main thread.
        ApiClient.getInstance().getApiService().preSendContent(body)
                .subscribeOn(VideoPublisher.publishChain)
                .observeOn(VideoPublisher.publishChain)
                .doOnNext(r -> {
                    // A failed config response is reported here; the filter after this stops it,
                    // so no upload is attempted and onSuccess is never called for it.
                    if (!r.isSuccess()) {
                        callback.onFailure("get publish config fail");
                    } else {
                        LogUtils.logErrorWithTag(TAG,"getPublishConfig success");
                    }
                })
                .filter(r -> r.isSuccess())
                .flatMap(r -> OssManager.uploadPicture(r.getData(), filePath, callback))
                .subscribe(s -> {
                    // An empty upload result is treated as a failure with no message.
                    if (!TextUtils.isEmpty(s)) {
                        callback.onSuccess(s);
                    } else {
                        callback.onFailure("");
                    }
                }, e -> {
                    // Any error in the config request or the upload ends in onFailure with an
                    // empty message.
                    callback.onFailure("");
        });
    }

    public static void getContentInfo(String contentId, DataCallback<ContentInfoModel> callback) {
        httpClient.getApiService().getContentNumInfo(contentId)
                .compose(new AsyncTransformer<>())
                .subscribe(r -> {
                    if(r.isSuccess()){
                        callback.onResult(r.getData());
                    }else{
                        callback.onStatus(r.getCode(),r.getMsg());
                    }
                }, e -> {
                    callback.onStatus(-110,"");
                });
    }

    public static void getHomeContent(String content_id, DataCallback<HomeModel.Content> callback) {
        httpClient.getApiService().getContentInfo(content_id)
                .compose(new AsyncTransformer<>())
                .subscribe(r -> {
                    if(r.isSuccess()){
                        callback.onResult(r.getData());
                    }else{
                        callback.onStatus(r.getCode(),r.getMsg());
                    }
                }, e -> {
                    callback.onStatus(-110,"");
                });
    }
}
