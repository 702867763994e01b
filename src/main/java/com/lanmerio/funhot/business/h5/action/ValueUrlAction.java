/*
 * Handles value URLs by reading the target and value parameters; it holds no web view or context
 * and reports the URL handled whenever target is non-empty.
 */
package com.lanmerio.funhot.business.h5.action;

import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.ParamBuilder;

import java.util.List;

public class ValueUrlAction implements UrlAction {

    public ValueUrlAction() {

    }

    @Override
    public boolean handle(String url) {
        String target = "", value = "";
        List<ParamBuilder.KeyValuePair> keyValuePairs = ActivityUtils.getUrlParams(url);
        for (ParamBuilder.KeyValuePair pair : keyValuePairs) {
            if ("target".equals(pair.getName())) {
                target = pair.getValue();
            } else if ("value".equals(pair.getName())) {
                value = pair.getValue();
            }
        }

        // An empty or missing target returns false; otherwise the value is decoded and true is
        // returned.
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        value = ActivityUtils.decode(value);

        return true;
    }
}
