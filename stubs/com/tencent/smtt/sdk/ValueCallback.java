/*
 * Stand-in for Tencent X5's ValueCallback, which can't be had (same shape as android.webkit's).
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
