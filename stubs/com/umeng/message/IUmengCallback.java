/*
 * Stand-in for Umeng push's enable/disable callback (the SDK can't be had).
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String msg);
}
