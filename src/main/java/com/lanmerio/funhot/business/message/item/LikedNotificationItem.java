/*
 * Renders the single "liked" summary row from the item's message count. A positive count shows the
 * red dot and a description naming up to two likers. A null or zero count shows the default tip
 * and hides the dot.
 */
package com.lanmerio.funhot.business.message.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.message.model.MessageItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class LikedNotificationItem implements MultiTypeAdapter.ItemRenderer<MessageItem> {
    @Override
    public int getLayoutRes() {
        return R.layout.item_message_activity_liked_notification;
    }

    @Override
    public void render(MessageItem item, MultiTypeAdapter.ViewHolder holder, int position, MultiTypeAdapter.ItemClickListener<MessageItem> clickListener) {
        View itemView = holder.itemView;

        TextView likedNotificationDescription = itemView.findViewById(R.id.liked_notification_description);
        ImageView likedNotificationRedDot = itemView.findViewById(R.id.liked_notification_red_dot);


        // Both a null count and a count of zero lead to the same default text with no dot.
        MessageItem.MessageCount count = item.getCount();
        if (count != null) {
            if (count.getCount() > 0) {
                likedNotificationRedDot.setVisibility(View.VISIBLE);

                // Show at most the first two nicknames, joined by "、"
                String memberNames = "";
                if (!CollectionUtils.isEmpty(count.getLikedMemberList())) {
                    // Caps the names at two. For example, likers A, B and C give the loop bound 2,
                    // and the loop builds "A、B、".
                    int len = count.getLikedMemberList().size() > 2 ? 2 : count.getLikedMemberList().size();
                    for (int i = 0; i < len; i++) {
                        memberNames += count.getLikedMemberList().get(i).getNickname() + "、";
                    }
                    // Drops exactly one character, the trailing separator, so "A、B、" becomes
                    // "A、B". This runs only when the list is non-empty, so the string always has
                    // at least one separator to remove.
                    memberNames = memberNames.substring(0, memberNames.length() - 1);
                }

                // An empty name string falls back to the default tip. For example, a single liker
                // with an empty nickname builds "、", and trimming leaves "".
                if (!TextUtils.isEmpty(memberNames)) {
                    // The liked tip is a format string that takes the joined names as its
                    // argument.
                    likedNotificationDescription.setText(AppContext.getContext().getString(R.string.liked_notification_tip, memberNames));
                } else {
                    likedNotificationDescription.setText(ActivityUtils.getString(R.string.liked_notification_tip_default));
                }

            } else {
                likedNotificationDescription.setText(ActivityUtils.getString(R.string.liked_notification_tip_default));
                likedNotificationRedDot.setVisibility(View.GONE);
            }
        } else {
            likedNotificationDescription.setText(ActivityUtils.getString(R.string.liked_notification_tip_default));
            likedNotificationRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * The row keeps no resources of its own, so nothing is released on recycle.
     */
    @Override
    public void onRecycled() {

    }
}
