/*
 * Contract for loading a URL into an X5WebView, reporting success and a string result through
 * LoadCallback.
 */
package com.lanmerio.funhot.business.h5.action;

import com.lanmerio.fhbasemodule.utils.X5WebView;

public interface WebLoader {
    void loadUrl(X5WebView webView, String url, LoadCallback callback);

    void onFinish();

    interface LoadCallback {
        void onSuccess();

        void onResult(String result);
    }
}
