/*
 * Renders the system-notification summary row: a description formatted with the unread count, plus
 * a red dot shown only when that count is positive.
 */
package com.lanmerio.funhot.business.message.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.message.model.MessageItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class SystemNotificationItem implements MultiTypeAdapter.ItemRenderer<MessageItem> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_activity_system_notification;
    }

    @Override
    public void render(MessageItem item, MultiTypeAdapter.ViewHolder holder, int position, MultiTypeAdapter.ItemClickListener<MessageItem> clickListener) {
        View itemView = holder.itemView;

        TextView systemNotificationDescription = itemView.findViewById(R.id.system_notification_description);
        ImageView systemNotificationRedDot = itemView.findViewById(R.id.system_notification_red_dot);


        MessageItem.MessageCount count = item.getCount();
        if (count != null) {
            // The count is formatted into the tip even when it is zero, so the row reads with 0
            // rather than using a separate default text.
            systemNotificationDescription.setText(AppContext.getContext().getString(R.string.system_notification_tip, count.getCount()));
            if (count.getCount() > 0) {
                systemNotificationRedDot.setVisibility(View.VISIBLE);
            } else {
                systemNotificationRedDot.setVisibility(View.GONE);
            }
        } else {
            // A null count is displayed the same way as a count of zero, with the dot hidden.
            systemNotificationDescription.setText(AppContext.getContext().getString(R.string.system_notification_tip, 0));
            systemNotificationRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecycled() {

    }
}
