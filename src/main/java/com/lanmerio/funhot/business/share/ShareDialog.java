/*
 * Shows a share sheet with WeChat, Moments and QQ buttons plus cancel, in one static call. Each
 * share button first notifies the optional callback and cancels the dialog. It then picks a
 * ShareHelper method by the runtime type of data. A non-empty String is shared as a file when
 * platform is the Moments code, or as a bitmap when it is the WeChat code; any other code shares
 * nothing. An Integer is treated as a model id and shared through the server lookup. The sheet is
 * made transparent, peeked at full content height, pinned to the top and shown at once.
 */
package com.lanmerio.funhot.business.share;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.funhot.R;

public class ShareDialog {


    /**
     * modelId and PointSource are used only for reporting. The platform argument decides between
     * file and bitmap for String data, while the button tapped decides where the share goes.
     */
    public static <T> void show(Context context, final int modelId, final int platform,final int PointSource, final T data, final ShareCallback<T> callback) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_share, null);
        LinearLayout wechatShareButton = (LinearLayout) view.findViewById(R.id.common_share_dialog_wechat_share_button);
        LinearLayout wechatMomentShareButton = (LinearLayout) view.findViewById(R.id.common_share_dialog_wechat_moment_share_button);
        LinearLayout qqShareButton = (LinearLayout) view.findViewById(R.id.common_share_dialog_qq_share_button);

        wechatShareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (callback != null) {
                    callback.onWechatClick(data);
                }
                // cancel() rather than dismiss() also fires any cancel listener set on the dialog,
                // and the share runs after the sheet starts closing.
                dialog.cancel();
                ShareHelper shareHelper = new ShareHelper();

                // Any data that is neither a String nor an Integer, including null, leads to the
                // callback and the cancel but no share.
                if (data instanceof String) {
                    String strData = (String) data;
                    if (!TextUtils.isEmpty(strData) && ShareHelper.isMoments(platform)) {
                        shareHelper.shareFile(modelId, PointSource, strData, ShareHelper.PLATFORM_WEIXIN);
                    } else if (!TextUtils.isEmpty(strData) && ShareHelper.isWeixin(platform)) {
                        shareHelper.shareBitmap(modelId, PointSource, strData, ShareHelper.PLATFORM_WEIXIN);
                    }
                } else if (data instanceof Integer) {
                    // Here data itself is the model id, so the modelId argument is ignored in this
                    // branch.
                    shareHelper.shareByModelId((Integer) data, PointSource, ShareHelper.PLATFORM_WEIXIN);
                }
            }
        });

        // Same flow as the WeChat button, but the share targets Moments.
        wechatMomentShareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (callback != null) {
                    callback.onMomentClick(data);
                }
                dialog.cancel();
                ShareHelper shareHelper = new ShareHelper();

                if (data instanceof String) {
                    String strData = (String) data;
                    if (!TextUtils.isEmpty(strData) && ShareHelper.isMoments(platform)) {
                        shareHelper.shareFile(modelId, PointSource, strData, ShareHelper.PLATFORM_WEIXIN_MOMENT);
                    } else if (!TextUtils.isEmpty(strData) && ShareHelper.isWeixin(platform)) {
                        shareHelper.shareBitmap(modelId, PointSource, strData, ShareHelper.PLATFORM_WEIXIN_MOMENT);
                    }
                } else if (data instanceof Integer) {
                    shareHelper.shareByModelId((Integer) data, PointSource, ShareHelper.PLATFORM_WEIXIN_MOMENT);
                }

            }
        });

        // Same flow again, but the share targets QQ.
        qqShareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (callback != null) {
                    callback.onQqClick(data);
                }

                dialog.cancel();
                ShareHelper shareHelper = new ShareHelper();

                if (data instanceof String) {
                    String strData = (String) data;
                    if (!TextUtils.isEmpty(strData) && ShareHelper.isMoments(platform)) {
                        shareHelper.shareFile(modelId, PointSource, strData, ShareHelper.PLATFORM_QQ);
                    } else if (!TextUtils.isEmpty(strData) && ShareHelper.isWeixin(platform)) {
                        shareHelper.shareBitmap(modelId, PointSource, strData, ShareHelper.PLATFORM_QQ);
                    }
                } else if (data instanceof Integer) {
                    shareHelper.shareByModelId((Integer) data, PointSource, ShareHelper.PLATFORM_QQ);
                }
            }
        });

        TextView cancelText = (TextView) view.findViewById(R.id.common_share_dialog_cancel_button);
        // Only this button calls onCancel; closing by back press or an outside tap skips the
        // callback.
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        dialog.setCancelable(true);
        // The content must be set before getParent(), since the bottom-sheet container wraps the
        // view only after this call.
        dialog.setContentView(view);
        //设置全透明
        View parentView = (View) view.getParent();
        parentView.setBackgroundColor(0);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parentView);
        // An unspecified measure gives the natural content height, so the peek height shows the
        // whole sheet.
        view.measure(0, 0);
        //view全部显示可视界面
        mBehavior.setPeekHeight(view.getMeasuredHeight());
        // 获取BottomSheet的LayoutParams
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
        // 设置BottomSheet的弹出位置
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parentView.setLayoutParams(params);
        // Shown immediately, so callers get no dialog reference to dismiss it later.
        dialog.show();
    }

    /**
     * The click methods run before the dialog is cancelled and before any share starts.
     */
    public interface ShareCallback<T> {
        void onQqClick(T data);

        void onMomentClick(T data);

        void onWechatClick(T data);

        void onCancel();
    }
}
