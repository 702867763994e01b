/*
 * Reports a failure with its status, message and causing throwable.
 */
package com.lanmerio.api.callback;

public interface ThrowableCallback {
    void onFailure(int status, String msg, Throwable throwable);
}
