/*
 * Keeps at most one loading dialog for the whole app through a lazily created singleton.
 * showLoading picks a context that can host a dialog and skips showing while another app is on
 * top. Otherwise it dismisses any earlier dialog, then builds and shows a fresh ConnectingDialog.
 * hideLoading dismisses the tracked one.
 */
package com.lanmerio.fhbasemodule.dialog;

import android.app.Application;
import android.content.Context;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;

public class LoadingDialogManager {

    /**
     * 当前存在的加载页dialog
     */
    private ConnectingDialog currentDialog;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then,
     * and class initialization makes it visible to all threads.
     */
    static class SingletonHolder {
        private static LoadingDialogManager instance = new LoadingDialogManager();
    }

    private LoadingDialogManager() {

    }

    /**
     * 获取实例
     */
    public static LoadingDialogManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Loading加载
     *
     * @param context
     */
    public void showLoading(final Context context) {
        if (context == null) {
            return;
        }
        try {
            Context dialogContext = context;
            // An Application context is swapped for AppContext's current context when one is
            // available, so the dialog can attach to a screen; otherwise the Application context
            // is used as it is.
            if (context instanceof Application) {
                if (AppContext.getInstance().getCurrentContext() != null) {
                    dialogContext = AppContext.getInstance().getCurrentContext();
                }
            }
            // With another app in front nothing is shown, and the tracked dialog is dismissed
            // and dropped.
            if (DeviceUtils.isOtherAppOnTop(dialogContext)) {
                hideLoading();
                this.currentDialog = null;
                return;
            }
            // Only one dialog is tracked; the earlier one is dismissed before a new one is
            // created.
            if (currentDialog != null) {
                hideLoading();
                this.currentDialog = null;
            }

            currentDialog = new ConnectingDialog(dialogContext);
            currentDialog.showIfAllowed(dialogContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // The reference is cleared only when the dialog was showing and had a window; a hidden
        // dialog stays tracked, which is why showLoading nulls the field itself after calling
        // this. Exceptions are swallowed.
        try {
            if (currentDialog != null && currentDialog.isShowing() && currentDialog.getWindow() != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        } catch (Exception e) {

        }
    }
}
