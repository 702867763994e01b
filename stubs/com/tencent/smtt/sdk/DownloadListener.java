/*
 * Stand-in for Tencent X5's DownloadListener, which can't be had (same shape as android.webkit's).
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
