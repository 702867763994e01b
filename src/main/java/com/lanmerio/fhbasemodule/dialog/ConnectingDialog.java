/*
 * A modal progress dialog bound to the Context it was built with. The constructor makes it not
 * cancelable, and setMode only changes whether a touch outside dismisses it. showIfAllowed and
 * dismissIfSameContext compare the caller's context with the stored one, so only the screen that
 * owns the dialog shows or hides it. LoadingDialogManager creates one per call and drives it
 * through these two methods.
 */
package com.lanmerio.fhbasemodule.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Menu;

import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.funhot.basemodule.R;

public class ConnectingDialog extends Dialog {

    public static final int MODE_NOT_CANCELABLE = 0x0;
    public static final int MODE_CANCELABLE = 0x1;

    private int mode = MODE_NOT_CANCELABLE;

    private String[] loadingTexts = new String[]{"连接中", "连接中.", "连接中..", "连接中..."};
    private Context context;

    private ValueAnimator animator;
    public Context getHostContext(){
        return context;
    }

    /**
     * initView runs before the context field is assigned, so the layout setup cannot rely on it;
     * the stored context is set last and no method changes it afterwards.
     */
    public ConnectingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
    }

    public ConnectingDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    /**
     * Values other than the two constants are stored but leave the outside-touch setting as it
     * was.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if(this.mode == MODE_NOT_CANCELABLE) {
            setCanceledOnTouchOutside(false);
        } else if(this.mode == MODE_CANCELABLE) {
            setCanceledOnTouchOutside(true);
        }
    }

    private void initView() {
        this.setContentView(R.layout.dialog_net_notice);
    }

    public boolean isContextChanged(Context context) {
        return !this.context.equals(context);
    }

    /**
     * A null argument skips the context check and shows unconditionally; any exception thrown by
     * show() is printed and swallowed.
     */
    public void showIfAllowed(Context context) {
        if (null == context || this.context.equals(context)) {
            if(this.mode == MODE_NOT_CANCELABLE) {

            }
            try {
                this.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing null never dismisses, because equals(null) is false for the stored context.
     */
    public void dismissIfSameContext(Context context) {
        if (isShowing() && this.context.equals(context)) {
            try {
                this.dismiss();
            } catch (Exception e) {
                LogUtils.logInfoWithTag(ConnectingDialog.class.getSimpleName(), "dismiss exception:" + e.toString());
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtils.logDebug("onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        LogUtils.logDebug("onPanelClosed");
        super.onPanelClosed(featureId, menu);
    }
}
