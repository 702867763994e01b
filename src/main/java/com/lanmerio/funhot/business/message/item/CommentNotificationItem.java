/*
 * Binds one comment-notification row in a multi-type list. The adapter inflates the layout from
 * getLayoutRes(), and render() fills it from the item's comment message content. The upper part
 * shows the commenter's avatar and nickname, the comment text, the first attached image, the time
 * and a reply button. The lower content area shows either a thumbnail of the commented post or a
 * preview of the comment being replied to, depending on the message type. Most views are set on
 * every branch (visible or gone, text or empty, listener or null) because row holders are reused.
 * Taps go to the adapter's click listener with one of four action codes.
 */
package com.lanmerio.funhot.business.message.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.CommentMessageModel;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.message.model.MessageItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class CommentNotificationItem implements MultiTypeAdapter.ItemRenderer<MessageItem> {

    /**
     * Action codes passed as the fourth argument of onItemChildClick, so one listener can tell
     * which child of the row was tapped.
     */
    public static final int CLICK_AVATAR = 997;
    public static final int CLICK_NAME = 998;
    public static final int CLICK_REPLY = 999;
    public static final int CLICK_CONTENT = 1000;

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_activity_new_comment_notification;
    }

    @Override
    public void render(MessageItem item, MultiTypeAdapter.ViewHolder holder, int position, MultiTypeAdapter.ItemClickListener<MessageItem> clickListener) {
        View itemView = holder.itemView;

        CircleImageView commentedUserAvatar = itemView.findViewById(R.id.commented_user_avatar);
        TextView commentedUserName = itemView.findViewById(R.id.commented_user_name);
        TextView commentNotificationCommentContent = itemView.findViewById(R.id.comment_notification_comment_content);
        ImageView commentNotificationCommentImage = itemView.findViewById(R.id.comment_notification_comment_image);
        TextView commentNotificationCommentTime = itemView.findViewById(R.id.comment_notification_comment_time);
        TextView commentNotificationReplyButton = itemView.findViewById(R.id.comment_notification_reply_button);

        FrameLayout contentArea = itemView.findViewById(R.id.content_area);
        TextView contentText = itemView.findViewById(R.id.content_text);
        ImageView contentImage = itemView.findViewById(R.id.content_image);


        // A null content renders a blank placeholder row: default avatar, empty name and time, no
        // avatar or name listeners, and every optional part hidden. The early return also skips
        // the type-based content area below.
        CommentMessageModel.CommentMessageContent content = item.getContent();
        if (content == null) {
            ImageLoader.loadResId(commentedUserAvatar, R.drawable.me_default_avatar);
            commentedUserName.setText("");
            commentedUserAvatar.setOnClickListener(null);
            commentedUserName.setOnClickListener(null);

            commentNotificationCommentContent.setVisibility(View.GONE);
            commentNotificationCommentImage.setVisibility(View.GONE);
            commentNotificationCommentTime.setText("");
            commentNotificationReplyButton.setVisibility(View.GONE);
            contentArea.setVisibility(View.GONE);
            return;
        }

        DetailCommentListModel.CommentBean comment = content.getComment();
        // The header needs both the comment and its member. If either is missing, the default
        // avatar is shown and the listeners are cleared, so a reused row cannot fire clicks for
        // the item it showed before.
        if (comment == null || comment.getMember() == null) {
            ImageLoader.loadResId(commentedUserAvatar, R.drawable.me_default_avatar);
            commentedUserName.setText("");
            commentedUserAvatar.setOnClickListener(null);
            commentedUserName.setOnClickListener(null);
        } else {
            // The same default avatar drawable is passed for both drawable arguments of the sized
            // load.
            ImageLoader.loadUrlSized(commentedUserAvatar, comment.getMember().getAvatar(), R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            if (!TextUtils.isEmpty(comment.getMember().getNickname())) {
                commentedUserName.setText(comment.getMember().getNickname());
            } else {
                commentedUserName.setText("");
            }

            // Each anonymous listener captures the item and the position of this bind. That is why
            // new listeners are attached on every render instead of once.
            commentedUserAvatar.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(itemView, v, position, CommentNotificationItem.CLICK_AVATAR, item);
                    }
                }
            });


            commentedUserName.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(itemView, v, position, CommentNotificationItem.CLICK_NAME, item);
                    }
                }
            });

        }

        // The comment body is handled separately from the member check above. A comment whose
        // member is null still shows its text, image, time and reply button.
        if (comment != null) {
            if (!TextUtils.isEmpty(comment.getComment())) {
                commentNotificationCommentContent.setVisibility(View.VISIBLE);
                commentNotificationCommentContent.setText(comment.getComment());
            } else {
                commentNotificationCommentContent.setVisibility(View.GONE);
            }

            // Only the first entry of content_sources is shown, as a thumbnail with a grey color
            // used for both drawable arguments.
            if (!CollectionUtils.isEmpty(comment.getContent_sources())) {
                commentNotificationCommentImage.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlSized(commentNotificationCommentImage, comment.getContent_sources().get(0).getThumb(), R.color.color_F2F2F2, R.color.color_F2F2F2);
            } else {
                commentNotificationCommentImage.setVisibility(View.GONE);
            }

            // The creation time is turned into text by string concatenation with no formatting, so
            // the row shows the raw value.
            commentNotificationCommentTime.setText(comment.getCreate_time() + "");

            // The reply button appears only when a comment exists. It reports CLICK_REPLY with the
            // whole item, not just the comment.
            commentNotificationReplyButton.setVisibility(View.VISIBLE);
            commentNotificationReplyButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(itemView, v, position, CommentNotificationItem.CLICK_REPLY, item);
                    }
                }
            });
        } else {
            commentNotificationCommentContent.setVisibility(View.GONE);
            commentNotificationCommentImage.setVisibility(View.GONE);
            commentNotificationCommentTime.setText("");
            commentNotificationReplyButton.setVisibility(View.GONE);
        }


        // Content type: the area shows the commented post's first thumbnail. The text view is
        // always hidden on this branch.
        if (CommentMessageModel.CommentMessageContent.CommentMessageType.TYPE_COMMENT_CONTENT == content.getType()) {
            contentArea.setVisibility(View.VISIBLE);

            HomeModel.Content c = content.getContent();
            if (c != null) {
                contentText.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);

                // A post with no sources hides the image again. The area stays visible and
                // clickable but is empty.
                if (!CollectionUtils.isEmpty(c.getContent_sources())) {
                    ImageLoader.loadUrlSized(contentImage, c.getContent_sources().get(0).getThumb(), R.color.color_F2F2F2, R.color.color_F2F2F2);
                } else {
                    contentImage.setVisibility(View.GONE);
                }

                contentArea.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemChildClick(itemView, v, position, CommentNotificationItem.CLICK_CONTENT, item);
                        }
                    }
                });
            } else {
                contentText.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                contentArea.setOnClickListener(null);
            }
        } else if (CommentMessageModel.CommentMessageContent.CommentMessageType.TYPE_COMMENT_COMMENT == content.getType()) {
            contentArea.setVisibility(View.VISIBLE);

            // Both the comment and its replied-to comment must exist before anything is previewed
            // or a CLICK_CONTENT listener is attached.
            if (comment != null && comment.getRep_comment() != null) {
                if (!CollectionUtils.isEmpty(comment.getRep_comment().getContent_sources())) {
                    contentText.setVisibility(View.GONE);
                    contentImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadUrlSized(contentImage, comment.getRep_comment().getContent_sources().get(0).getThumb(), R.color.color_F2F2F2, R.color.color_F2F2F2);
                } else if (!TextUtils.isEmpty(comment.getRep_comment().getComment())) {
                    contentText.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    contentText.setText(comment.getRep_comment().getComment());
                } else {
                    contentText.setVisibility(View.GONE);
                    contentImage.setVisibility(View.GONE);
                }

                contentArea.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemChildClick(itemView, v, position, CommentNotificationItem.CLICK_CONTENT, item);
                        }
                    }
                });
            } else {
                contentText.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
            }
        } else {
            // Any other type hides the whole content area.
            contentArea.setVisibility(View.GONE);
        }

    }

    /**
     * The row keeps no resources of its own, so nothing is released on recycle.
     */
    @Override
    public void onRecycled() {

    }
}
