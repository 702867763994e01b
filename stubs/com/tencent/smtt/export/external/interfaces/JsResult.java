/*
 * Stand-in for Tencent X5's JsResult, which can't be had: the page dialog's answer, handed on to
 * android.webkit.JsResult by the X5 WebView stand-in.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
