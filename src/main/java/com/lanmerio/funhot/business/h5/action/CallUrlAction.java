/*
 * Handles call URLs by reading the target and callback parameters and reporting the URL as handled
 * when target is non-empty.
 */
package com.lanmerio.funhot.business.h5.action;

import android.content.Context;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.ParamBuilder;
import com.lanmerio.funhot.business.h5.view.CustomWebView;

import java.util.List;

public class CallUrlAction extends BaseUrlAction {

    public CallUrlAction(CustomWebView webView) {
        super(webView);
    }

    @Override
    public boolean handle(String url) {
        Context context = getContext();

        // A cleared or missing context short-circuits to true, so the URL counts as handled
        // without its parameters being read.
        if (context == null) {
            return true;
        }

        String target = "", callback = "";
        List<ParamBuilder.KeyValuePair> keyValuePairs = ActivityUtils.getUrlParams(url);
        for (ParamBuilder.KeyValuePair pair : keyValuePairs) {
            if ("target".equals(pair.getName())) {
                target = pair.getValue();
            } else if ("callback".equals(pair.getName())) {
                callback = pair.getValue();
            }
        }
        // Example: a URL with target=x returns true, and one without target returns false.
        return !TextUtils.isEmpty(target);
    }
}
