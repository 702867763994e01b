/*
 * Drives the message screen. It fetches the new-notification summary and pages of comment messages
 * through MessageApi, wraps comment contents in MessageItem objects, and posts comments, uploading
 * an image first when one is given. Results go to a MessageView held through a weak reference, and
 * every callback checks getView() for null before using it. lastReplyTime is shared between calls
 * to loadCommentMessages: each request sends the value returned by the previous successful one.
 */
package com.lanmerio.funhot.business.message.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.CommentMessageModel;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.NewMessageModel;
import com.lanmerio.funhot.business.detail.common.api.DetailApi;
import com.lanmerio.funhot.business.message.api.MessageApi;
import com.lanmerio.funhot.business.message.model.MessageItem;
import com.lanmerio.funhot.business.message.view.MessageView;
import com.lanmerio.funhot.business.publish.callback.PublishCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessagePresenter {

    private static final String TAG = "MessagePresenter";

    /**
     * Held weakly so pending network callbacks do not keep a destroyed view alive. Results that
     * arrive after the view is collected are dropped.
     */
    private WeakReference<MessageView> viewRef;

    /**
     * Cursor sent with the comment-message request. It starts at "0" and is never reset in this
     * class, so only a new presenter requests from the start again.
     */
    private String lastReplyTime = "0";

    public MessagePresenter(MessageView view) {
        viewRef = new WeakReference<>(view);
    }

    public void loadNewNotification() {
        LogUtils.logErrorWithTag(TAG, "getNewNotification");
        // Failures are only logged, and the view is not told about them.
        MessageApi.loadNewMessages(1, new DataCallback<NewMessageModel>() {
            @Override
            public void onStatus(int status, String message) {
                LogUtils.logErrorWithTag(TAG, "getNewNotification onFail");
            }

            @Override
            public void onResult(NewMessageModel newMessage) {
                LogUtils.logErrorWithTag(TAG, "getNewNotification onSuccess");
                if (getView() != null) {
                    getView().onNewNotification(newMessage);
                }
            }
        });
    }


    public void loadCommentMessages() {
        LogUtils.logErrorWithTag(TAG, "getNewCommentMessage");
        MessageApi.loadCommentMessages(lastReplyTime, new DataCallback<CommentMessageModel>() {
            @Override
            public void onStatus(int status, String message) {
                LogUtils.logErrorWithTag(TAG, "getNewCommentMessage onFail");
                if (getView() != null) {
                    // A failure is reported as null, the same value used for an empty result, so
                    // the view cannot tell the two apart.
                    getView().onCommentMessages(null);
                }
            }

            @Override
            public void onResult(CommentMessageModel model) {
                LogUtils.logErrorWithTag(TAG, "getNewCommentMessage onSuccess");
                // The cursor is updated before the view check and even when the list is empty, so
                // it advances even if no view receives the result.
                lastReplyTime = model.getLastReplyTime();
                if (getView() != null) {
                    if (!CollectionUtils.isEmpty(model.getCommentMessageContentList())) {

                        List<MessageItem> messages = new ArrayList<>();
                        for (CommentMessageModel.CommentMessageContent content : model.getCommentMessageContentList()) {

                            MessageItem messageItem = new MessageItem();
                            // Every wrapped comment message gets the same type value, 0.
                            messageItem.setType(0);
                            messageItem.setContent(content);
                            messages.add(messageItem);
                        }


                        getView().onCommentMessages(messages);

                    } else {
                        getView().onCommentMessages(null);
                    }
                }
            }
        });
    }

    /**
     * Only the first URI in imageUris is used. With an image, the Uri is resolved to a file path
     * and its size is read before uploading, and the comment is posted with content type 2 once
     * the upload returns a URL. An empty URL or an upload failure posts nothing and does not
     * notify the view. Without images, it posts right away with content type 0, an empty URL and
     * zero size.
     */
    public void sendComment(int type, String videoId, String commentId, String replyCommentId, String replyMemberId, String text, String uid, List<Uri> imageUris) {

        if (!CollectionUtils.isEmpty(imageUris)) {

            // Upload the first image, then post the comment with its URL and size
            Uri imageUri = imageUris.get(0);

            String realPathFromUri = DeviceHelper.getRealPathFromUri(AppContext.getContext(), imageUri);
            int[] imageSize = ImageUtils.getImageSize(realPathFromUri);
            // Reads width from index 0 and height from index 1 of the returned array. Both are
            // final so the upload callback can capture them.
            final int imageWidth = imageSize[0];
            final int imageHeight = imageSize[1];

            DetailApi.getPublishConfig(realPathFromUri, new PublishCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(String url) {
                    if (!TextUtils.isEmpty(url)) {

                        doSendComment(type, url, videoId, commentId, replyCommentId, replyMemberId, text, uid, 2, imageWidth, imageHeight);

                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        } else {

            doSendComment(type, "", videoId, commentId, replyCommentId, replyMemberId, text, uid, 0, 0, 0);
        }

    }

    /**
     * Forwards every field to postComment except type, which is not sent. Type is only passed back
     * through onCommentSent so the view can tell which send finished. Failures are only logged.
     */
    private void doSendComment(final int type, String imageUrl, String videoId, String commentId, String replyCommentId, String replyMemberId, String text, String uid, int contentType, int imageWidth, int imageHeight) {
        DetailApi.postComment(videoId, commentId, replyCommentId, replyMemberId, text, uid, contentType, imageUrl, imageWidth, imageHeight, new DataCallback<DetailCommentListModel.CommentBean>() {
            @Override
            public void onStatus(int status, String message) {
                LogUtils.logErrorWithTag(TAG, "sendCommentContent fail");
            }

            @Override
            public void onResult(DetailCommentListModel.CommentBean result) {
                LogUtils.logErrorWithTag(TAG, "sendCommentContent success");
                if (getView() != null) {
                    getView().onCommentSent(type);
                }
            }
        });
    }

    /**
     * Requests the message by id and ignores both outcomes, so the caller gets no confirmation.
     */
    public void markMessageRead(String id) {
        MessageApi.loadMessageById(id, new DataCallback() {
            @Override
            public void onStatus(int i, String s) {

            }

            @Override
            public void onResult(Object o) {

            }
        });
    }

    /**
     * Returns null both when no reference exists and when the view has been collected.
     */
    private MessageView getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
