/*
 * Static wrappers around the shared ApiClient service for the message screen. Each request is
 * composed with AsyncTransformer, then reported through the DataCallback. A successful response
 * goes to onResult with its data, and a server failure goes to onStatus with the server's code and
 * message. Any thrown error becomes onStatus(-110, ""), so every path ends in one of the
 * callback's two methods.
 */
package com.lanmerio.funhot.business.message.api;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.fhcommondefinemodule.model.CommentMessageModel;
import com.lanmerio.fhcommondefinemodule.model.NewMessageModel;

import java.util.HashMap;
import java.util.Map;

public class MessageApi {
    private static ApiClient client = ApiClient.getInstance();

    /**
     * 消息列表
     * @param last_reply_time 上一页的时间
     */
    public static void loadCommentMessages(String last_reply_time, final DataCallback<CommentMessageModel> callback) {
        // The previous page's last reply time serves as the paging cursor and is sent exactly as
        // given; a HashMap accepts null here too.
        HashMap<String, Object> params= new HashMap<String, Object>();
        params.put("last_reply_time", last_reply_time);
        client.getApiService().getNewCommentList(params)
                .compose(new AsyncTransformer<>())
                .subscribe(userModelApiResponse -> {
                    if (userModelApiResponse.isSuccess()) {
                        callback.onResult(userModelApiResponse.getData());
                    } else {
                        callback.onStatus(userModelApiResponse.getCode(), userModelApiResponse.getMsg());
                    }
                }, throwable ->{
                    // A network or parsing error is folded into a status call with a fixed code
                    // and an empty message; the throwable itself never reaches the caller.
                    callback.onStatus(-110, "");
                });
    }

    /**
     * 加载最新消息条目
     */
    public static void loadNewMessages(int type, final DataCallback<NewMessageModel> callback) {
        // type is passed to getNewMessage unchanged; responses follow the same success and failure
        // split as the comment list.
        client.getApiService().getNewMessage(type)
                .compose(new AsyncTransformer<>())
                .subscribe(userModelApiResponse -> {
                    if (userModelApiResponse.isSuccess()) {
                        callback.onResult(userModelApiResponse.getData());
                    } else {
                        callback.onStatus(userModelApiResponse.getCode(), userModelApiResponse.getMsg());
                    }
                }, throwable ->{
                    callback.onStatus(-110, "");
                });
    }

    /**
     * @param messageId 消息id
     */
    public static void loadMessageById(String messageId,final DataCallback callback) {
        client.getApiService().deleteComment(messageId)
                .compose(new AsyncTransformer<>())
                .subscribe(userModelApiResponse -> {
                    if (userModelApiResponse.isSuccess()) {
                        callback.onResult(userModelApiResponse.getData());
                    } else {
                        callback.onStatus(userModelApiResponse.getCode(), userModelApiResponse.getMsg());
                    }
                }, throwable ->{
                    callback.onStatus(-110, "");
                });
    }
}
