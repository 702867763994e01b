/*
 * Builds a bottom-sheet action dialog with an optional title, a column of tappable text rows and a
 * cancel button. A Builder collects the title, items, cancel text and cancel listener into a
 * Params holder. create() then inflates the layout and adds one TextView per item, with dividers
 * between them. Each row is wired to call its listener with the dialog and the row's index.
 * Finally it makes the sheet's container transparent, sets its peek height to the measured content
 * height and pins it to the top. create() only builds the dialog; the caller still has to call
 * show().
 */
package com.lanmerio.funhot.business.share;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.funhot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * des : 图片长按弹出的 ActionSheet
 */
public class ActionSheetDialog extends BottomSheetDialog {
    public ActionSheetDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Pairs a row label with the listener that receives the dialog and the row's position when
     * that row is tapped.
     */
    static class ActionItem {

        public String text;
        public DialogInterface.OnClickListener listener;

        public ActionItem(String text, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Holds every setting in Params until create() runs; cancelable starts true, and create()
     * passes it to setCancelable.
     */
    public static class Builder {
        private boolean cancelable = true;
        private final Params params = new Params();

        public Builder(Context context) {
            params.context = context;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        /**
         * Rejecting a null text or listener up front means every stored item can be clicked
         * without a null check. Items keep insertion order, and that order becomes the index
         * passed to each listener.
         */
        public Builder addItem(String text, DialogInterface.OnClickListener listener) {
            if (listener == null || text == null) {
                throw new NullPointerException("text or listener null");
            }

            ActionItem item = new ActionItem(text, listener);
            params.items.add(item);
            return this;
        }

        /**
         * When set, the cancel button calls this listener with index 0 instead of dismissing the
         * dialog, so the listener must dismiss it if that is wanted.
         */
        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            params.cancelListener = listener;
            return this;
        }

        /**
         * A null or empty value leaves the cancel button with whatever text the layout already
         * gives it.
         */
        public Builder setCancelText(String text) {
            params.cancelText = text;
            return this;
        }

        /**
         * Every call inflates a fresh view and builds a new dialog from the current Params, so
         * repeated calls give independent dialogs.
         */
        public ActionSheetDialog create() {
            final ActionSheetDialog dialog = new ActionSheetDialog(params.context);
            View view = LayoutInflater.from(params.context).inflate(R.layout.dialog_image_watcher_long_click, null);

            TextView cancelText = (TextView) view.findViewById(R.id.image_watcher_long_click_dialog_cancel_button);
            final ViewGroup container = (ViewGroup) view.findViewById(R.id.image_watcher_long_click_dialog_sheet_item_container);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each divider is exactly one pixel high and is inset by 4dp on both sides.
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineViewParams.leftMargin = DeviceHelper.dp2px(AppContext.getContext(), 4.0F);
            lineViewParams.rightMargin = DeviceHelper.dp2px(AppContext.getContext(), 4.0F);
            float density = params.context.getResources().getDisplayMetrics().density;
            // Density is rounded to a whole number before the multiply; for example, density 2.75
            // gives (int)3.25 = 3 and so 36 px, while 1.5 gives 2 and so 24 px.
            int paddingSize = 12 * (int) (density * 1 + 0.5f);

            // The title row and its white divider are added only for a non-empty title, so they
            // sit above all item rows.
            if (!TextUtils.isEmpty(params.title)) {
                TextView titleText = new TextView(params.context);
                titleText.setLayoutParams(textParam);
                titleText.setGravity(Gravity.CENTER);
                titleText.setTextColor(0xFF222222);
                titleText.setText(params.title);
                titleText.setTextSize(16);
                titleText.setPadding(0, paddingSize, 0, paddingSize);
                titleText.setBackgroundResource(R.drawable.image_watcher_sheet_dialog_item_bg);
                container.addView(titleText);

                View lineView = new View(params.context);
                lineView.setLayoutParams(lineViewParams);
                lineView.setBackgroundColor(0xFFFFFFFF);
                container.addView(lineView);
            }

            for (int i = 0; i < params.items.size(); i++) {
                final ActionItem item = params.items.get(i);
                // The loop index is copied into a final local so each click handler reports its
                // own row position.
                final int which = i;
                TextView itemText = new TextView(params.context);
                itemText.setLayoutParams(textParam);
                if (params.items.size() > 1) {
                    if (i == 0) {
                    } else if (i == params.items.size() - 1) {
                    } else {
                    }
                } else if (params.items.size() == 1) {
                } else {
                }
                itemText.setBackgroundResource(R.drawable.image_watcher_sheet_dialog_item_bg);
                itemText.setPadding(0, paddingSize, 0, paddingSize);
                itemText.setGravity(Gravity.CENTER);
                itemText.setIncludeFontPadding(false);
                itemText.setText(item.text);
                itemText.setTextColor(0xFFFF8800);
                itemText.setTextSize(16);
                itemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row click only forwards to the item's listener; it does not dismiss
                        // the dialog.
                        item.listener.onClick(dialog, which);
                    }
                });
                container.addView(itemText);
                // A divider goes after every row except the last, so three items produce two
                // dividers.
                if (which != params.items.size() - 1) {
                    View lineView = new View(params.context);
                    lineView.setLayoutParams(lineViewParams);
                    lineView.setBackgroundColor(ContextCompat.getColor(params.context, R.color.black));
                    container.addView(lineView);
                }
            }

            if (!TextUtils.isEmpty(params.cancelText)) {
                cancelText.setText(params.cancelText);
            }

            // Exactly one of the two handlers is attached, so a custom cancel listener replaces
            // the default dismiss.
            if (params.cancelListener != null) {
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        params.cancelListener.onClick(dialog, 0);
                    }
                });
            } else {
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            // The content must be set first, because the sheet's wrapping parent only exists once
            // the dialog holds the view.
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);

            //设置全透明
            View parentView = (View) view.getParent();
            // Colour 0 is fully transparent, so only the inflated layout's own backgrounds show.
            parentView.setBackgroundColor(0);
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parentView);
            // Measuring with unspecified width and height gives the content's natural height,
            // which becomes the peek height so the whole sheet is visible when it opens.
            view.measure(0, 0);
            //view全部显示可视界面
            mBehavior.setPeekHeight(view.getMeasuredHeight());

            // 获取BottomSheet的LayoutParams
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();

            // 设置BottomSheet的弹出位置
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // From the declaration above onward, the local name params refers to the sheet's
            // layout params and hides the builder's Params field.
            parentView.setLayoutParams(params);

            // The dialog is returned unshown.
            return dialog;
        }
    }


    /**
     * Plain holder filled by Builder; context must be set before create() inflates views.
     */
    public static class Params {
        private Context context;

        private String title;
        private String cancelText;
        private final List<ActionItem> items = new ArrayList<>();
        private DialogInterface.OnClickListener cancelListener;
    }
}
