/*
 * Declares the backend endpoints as a Retrofit interface that ApiClient turns into a proxy; each
 * call returns a Flowable of an ApiResponse wrapper, a raw String or a streamed ResponseBody.
 * Write calls are form posts carrying one string under the field "data" or a single id field,
 * while reads use query parameters or query maps. postRaw, postRelation and downloadFile take a
 * full URL instead of a fixed path, and downloadFile streams its body rather than buffering it,
 * tagging the request with a download header.
 */
package com.lanmerio.api;

import io.reactivex.Flowable;

import com.lanmerio.fhcommondefinemodule.model.CommentMessageModel;
import com.lanmerio.fhcommondefinemodule.model.ContentInfoModel;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.FUModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.fhcommondefinemodule.model.NewMessageModel;
import com.lanmerio.fhcommondefinemodule.model.OpListModel;
import com.lanmerio.fhcommondefinemodule.model.PublishConfigModel;
import com.lanmerio.fhcommondefinemodule.model.ShareModel;
import com.lanmerio.fhcommondefinemodule.model.UpdateInfoModel;
import com.lanmerio.fhcommondefinemodule.model.UpdatedPersonalInfoModel;
import com.lanmerio.fhcommondefinemodule.model.request.PushRelationBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import android.support.v4.util.ArrayMap;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Paths beginning with a slash replace the whole path of the base URL, while paths without one are
 * appended after the base URL's last slash; both styles are mixed here, so moving the base URL
 * under a sub-path changes which requests follow it.
 */
public interface ApiService {
    /**
     * 获取推荐列表
     *
     * @param op
     * @param page
     * @param maxId
     * @param minId
     * @return
     */
    @GET(value = "/content/recommend_list")
    Flowable<ApiResponse<HomeModel>> getRecommendList(@Query(value = "op") int op, @Query(value = "page") int page, @Query(value = "max_time") String maxId, @Query(value = "min_time") String minId);

    /**
     * 获取我的列表
     *
     * @param status
     * @param lastContentId
     * @return
     */
    @GET(value = "content/my_list")
    Flowable<ApiResponse<HomeModel>> getMyList(@Query(value = "status") int status, @Query(value = "last_content_id") String lastContentId);

    /**
     * 获取其它人的列表
     *
     * @param memberId
     * @param lastContentId
     * @return
     */
    @GET(value = "content/other_list")
    Flowable<ApiResponse<HomeModel>> getOtherList(@Query(value = "other_member_id") String memberId, @Query(value = "last_content_id") String lastContentId);

    /**
     * 发送验证码
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST(value = "/member/send_captcha")
    Flowable<ApiResponse> sendCaptcha(@Field(value = "data") String data);

    /**
     * 登录
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST(value = "/member/login")
    Flowable<ApiResponse<MemberInfoModel>> login(@Field(value = "data") String data);

    /**
     * 第三方登录
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST(value = "/member/third_login")
    Flowable<ApiResponse<MemberInfoModel>> thirdLogin(@Field(value = "data") String data);

    /**
     * 退出
     *
     * @param tocken
     * @return
     */
    @FormUrlEncoded
    @POST(value = "/member/logout")
    Flowable<ApiResponse> logout(@Field(value = "token") String tocken);

    /**
     * 获取用户信息
     *
     * @return
     */
    @GET(value = "member/get_member_info")
    Flowable<ApiResponse<MemberInfoModel>> getMemberInfo();

    /**
     * 新消息
     *
     * @param needMember
     * @return
     */
    @GET(value = "member/new_message")
    Flowable<ApiResponse<NewMessageModel>> getNewMessage(@Query(value = "need_member") int needMember);

    /**
     * 修改个人信息
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST(value = "member/modify_info")
    Flowable<ApiResponse<UpdatedPersonalInfoModel>> modifyInfo(@Field(value = "data") String data);

    /**
     * 发布前获取配置信息
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST(value = "content/pre_send")
    Flowable<ApiResponse<PublishConfigModel>> preSendContent(@Field(value = "data") String data);

    /**
     * The raw ApiResponse type gives Gson no payload class, so any data in the reply is not mapped
     * to a model.
     */
    @FormUrlEncoded
    @POST(value = "content/send")
    Flowable<ApiResponse> sendContent(@Field(value = "data") String data);

    /**
     * 新版本
     *
     * @return
     */
    @GET(value = "version/get_update_info")
    Flowable<ApiResponse<UpdateInfoModel>> getUpdateInfo();

    /**
     * Each entry becomes one query parameter with its value turned into a string; Retrofit throws
     * for a null key or value, so callers must drop empty entries first.
     */
    @GET(value = "comment/list")
    Flowable<ApiResponse<DetailCommentListModel>> getCommentList(@QueryMap ArrayMap<String, Object> arrayMap);

    /**
     * Same rules as getCommentList, but the map is a HashMap.
     */
    @GET(value = "comment/new_list")
    Flowable<ApiResponse<CommentMessageModel>> getNewCommentList(@QueryMap HashMap<String, Object> map);

    /**
     * 删除评论
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST(value = "comment/delete_new_comment")
    Flowable<ApiResponse> deleteComment(@Field(value = "comment_id") String id);

    /**
     * 发表评论
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST(value = "comment/send")
    Flowable<ApiResponse<DetailCommentListModel.CommentBean>> sendComment(@Field(value = "data") String data);

    /**
     * The like payload travels as one string in the form field "data", like the other write calls.
     */
    @FormUrlEncoded
    @POST(value = "comment/like")
    Flowable<ApiResponse> likeComment(@Field(value = "data") String data);

    @GET(value = "content/op_list")
    Flowable<ApiResponse<OpListModel>> getOpList();

    /**
     * The int id is written in decimal, so 42 becomes content_id=42.
     */
    @GET(value = "content/share")
    Flowable<ApiResponse<ShareModel>> getShareInfo(@Query(value = "content_id") int contentId);

    @GET(value = "key/get_info")
    Flowable<ApiResponse<FUModel>> getFuInfo();

    /**
     * Like likeContent below, the operation is described entirely by the string in "data".
     */
    @FormUrlEncoded
    @POST(value = "content/op_content")
    Flowable<ApiResponse> opContent(@Field(value = "data") String data);

    @FormUrlEncoded
    @POST(value = "content/like")
    Flowable<ApiResponse> likeContent(@Field(value = "data") String data);

    /**
     * The id is a String here and is sent as given, without number formatting.
     */
    @GET(value = "content/get_num_info")
    Flowable<ApiResponse<ContentInfoModel>> getContentNumInfo(@Query(value = "content_id") String content_id);

    @GET(value = "content/get_content_info")
    Flowable<ApiResponse<HomeModel.Content>> getContentInfo(@Query(value = "content_id") String content_id);

    @POST
    Flowable<ApiResponse> postRaw(@Url String url, @Body RequestBody body);

    /**
     * @param url        请求地址
     * @param headerMaps 请求头参数
     * @param body       请求体
     * @return
     */
    @POST
    Flowable<String> postRelation(@Url String url, @HeaderMap HashMap<String, String> headerMaps, @Body PushRelationBody body);

    /**
     * Unlike comment deletion, the id is an int form field, written in decimal.
     */
    @FormUrlEncoded
    @POST(value = "content/delete")
    Flowable<ApiResponse> deleteContent(@Field(value = "content_id") int contentId);


    /**
     * 下载文件,请求头带download标记,以流的方式返回结果
     *
     * @return
     */
    @GET
    @Headers({"download:true"})
    @Streaming
    Flowable<ResponseBody> downloadFile(@Url String url);
}
