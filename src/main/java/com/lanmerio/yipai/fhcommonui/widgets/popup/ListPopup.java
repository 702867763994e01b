/*
 * Builds a white, rounded, vertical list of tappable rows inside a PopupWindow and shows it below
 * an anchor view. The Builder gathers items, corner radius and dim settings; build passes the
 * first two to the constructor and copies the dim settings onto the new popup. Showing can dim the
 * host Activity's window, and the window's dismiss listener sets the alpha back to 1 however the
 * popup is closed.
 */
package com.lanmerio.yipai.fhcommonui.widgets.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhcommondefinemodule.model.PopItem;

import java.util.List;

/**
 * A popup list of PopItems shown under an anchor view; a tap goes to the item listener. With
 * dimBackground the window behind is dimmed to dimAlpha while it shows.
 */
public class ListPopup {
    public interface OnItemClickListener {
        void onItemClick(PopItem popItem, int position);
    }

    private final Context context;
    private final PopupWindow window;
    private boolean dimBackground;
    /**
     * At the default of 1, a popup with dimBackground set still leaves the window's look
     * unchanged.
     */
    private float dimAlpha = 1f;
    private OnItemClickListener listener;

    private ListPopup(Context context, List<PopItem> items, float cornerRadius) {
        this.context = context;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DeviceHelper.dp2px(context, cornerRadius));
        list.setBackground(background);
        int padding = DeviceHelper.dp2px(context, 12);
        // A null item list gives a popup with no rows.
        for (int i = 0; items != null && i < items.size(); i++) {
            final PopItem item = items.get(i);
            final int position = i;
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(0xFF222222);
            // Rows get 12 dp of padding above and below and twice that at the sides.
            row.setPadding(padding * 2, padding, padding * 2, padding);
            // The listener field is read at tap time, so a listener set after build still gets the
            // taps; position is the item's index in the list.
            row.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(item, position);
            });
            list.addView(row);
        }
        // The last argument makes the window focusable; together with outside touches being
        // allowed, a touch outside closes it.
        window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor, 0, 0, Gravity.END);
        // The window is dimmed only after the popup is placed, and only when the builder asked for
        // it.
        if (dimBackground) setWindowAlpha(dimAlpha);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // With any other kind of context, such as an application context, neither dimming nor
        // restoring happens.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private List<PopItem> items;
        /**
         * Left at 0, the list's corners stay square.
         */
        private float cornerRadius;
        private boolean dimBackground;
        private float dimAlpha = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<PopItem> items) {
            this.items = items;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public Builder setDimAlpha(float dimAlpha) {
            this.dimAlpha = dimAlpha;
            return this;
        }

        public ListPopup build() {
            // Each build makes a new popup; the dim fields are set after construction because the
            // constructor takes only the items and the radius.
            ListPopup popup = new ListPopup(context, items, cornerRadius);
            popup.dimBackground = dimBackground;
            popup.dimAlpha = dimAlpha;
            return popup;
        }
    }
}
