/*
 * Stand-in for Umeng push's register callback (the SDK can't be had).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String msg);
}
