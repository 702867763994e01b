/*
 * Handles a URL by reading its target parameter and, when the target is "back", finishing the
 * activity that hosts the web view; any non-empty target counts as handled.
 */
package com.lanmerio.funhot.business.h5.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.ParamBuilder;
import com.lanmerio.funhot.business.h5.view.CustomWebView;

import java.util.List;

public class BackUrlAction extends BaseUrlAction {

    public BackUrlAction(CustomWebView webView) {
        super(webView);
    }

    @Override
    public boolean handle(String url) {
        String target = "";
        List<ParamBuilder.KeyValuePair> keyValuePairs = ActivityUtils.getUrlParams(url);
        // If target appears more than once, the last value wins because each match overwrites it.
        for (ParamBuilder.KeyValuePair pair : keyValuePairs) {
            if ("target".equals(pair.getName())) {
                target = pair.getValue();
            }
        }

        if (TextUtils.isEmpty(target)) {
            return false;
        }

        if ("back".equals(target)) {
            Context  context = getContext();
            if (context != null) {
                // A context that is not an Activity, or one already cleared from the soft
                // reference, is skipped, but the URL still counts as handled.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }

        return true;
    }
}
