/*
 * Stand-in for Umeng push's alias tracker (the SDK can't be had): only its callback type is used.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
