/*
 * Handles tools URLs: for target clipboard it copies the decoded text and shows a success toast,
 * and for target login it opens the login screen from the web view's hosting activity.
 */
package com.lanmerio.funhot.business.h5.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ParamBuilder;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.business.h5.view.CustomWebView;

import java.util.List;

/**
 * Reads "target" and "text". An empty target returns false, and any other value returns
 * true.
 */
public class ToolsUrlAction extends BaseUrlAction {

    public ToolsUrlAction(CustomWebView webView) {
        super(webView);
    }

    @Override
    public boolean handle(String url) {
        Context context = getContext();

        // This check runs before parsing, so a cleared context makes every URL count as handled,
        // even one with no target.
        if (context == null) {
            return true;
        }

        String target = "", text = "";
        List<ParamBuilder.KeyValuePair> keyValuePairs = ActivityUtils.getUrlParams(url);
        for (ParamBuilder.KeyValuePair pair : keyValuePairs) {
            if ("target".equals(pair.getName())) {
                target = pair.getValue();
            } else if ("text".equals(pair.getName())) {
                text = pair.getValue();
            }
        }

        if (TextUtils.isEmpty(target)) {
            return false;
        }

        // The text is decoded once here so the clipboard gets the decoded text; an absent text
        // parameter stays empty.
        text = ActivityUtils.decode(text);
        if ("clipboard".equals(target)) {
            DeviceHelper.copyToClipboard(getContext(), text);
            ToastUtils.showSuccessToast("已复制");
        } else if ("login".equals(target)) {
            CustomWebView customWebView = getWebView();
            if (customWebView != null) {
                // Login starts for a result with request code 1634 and isFrom 6; if the view or
                // its activity is gone, nothing opens but true is still returned.
                Activity activity = customWebView.getActivity();
                if (activity != null) {
                    ARouter.getInstance().build("/business/login").withInt("isFrom", 6).navigation(activity, 1634);
                }
            }
        }

        return true;
    }
}
