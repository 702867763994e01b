/*
 * Callbacks through which the presenter delivers notification, comment-message and sent-comment
 * results to the screen.
 */
package com.lanmerio.funhot.business.message.view;

import com.lanmerio.fhcommondefinemodule.model.NewMessageModel;
import com.lanmerio.funhot.business.message.model.MessageItem;

import java.util.List;

public interface MessageView {
    void onNewNotification(NewMessageModel newMessage);

    void onCommentMessages(List<MessageItem> messages);

    void onCommentSent(int viewId);
}
