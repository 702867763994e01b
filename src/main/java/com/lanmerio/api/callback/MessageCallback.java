/*
 * Reports a status code and message, apart from any result data.
 */
package com.lanmerio.api.callback;

public interface MessageCallback {
    void onStatus(int status, String msg);
}
