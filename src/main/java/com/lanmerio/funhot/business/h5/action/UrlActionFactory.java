/*
 * Picks a UrlAction by the first path marker the URL contains, checked in the order shown; a URL
 * matching none gets null, and a null URL throws NullPointerException.
 */
package com.lanmerio.funhot.business.h5.action;

import com.lanmerio.funhot.business.h5.view.CustomWebView;

public class UrlActionFactory {
    public static UrlAction create(CustomWebView webView, String url) {
        // Example: a URL containing goto?target=work yields a BaseUrlAction.
        if (url.contains("goto?target")) {
            return new BaseUrlAction(webView);
        } else if (url.contains("tools?target")) {
            return new ToolsUrlAction(webView);
        } else if (url.contains("yq?target")) {
            return new ValueUrlAction();
        } else if (url.contains("ts?target")) {
            return new BackUrlAction(webView);
        } else if (url.contains("call?target")) {
            return new CallUrlAction(webView);
        }

        return null;
    }
}
