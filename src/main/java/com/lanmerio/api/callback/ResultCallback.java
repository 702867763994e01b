/*
 * Receives one result value of type T through onResult.
 */
package com.lanmerio.api.callback;

public interface ResultCallback<T> {
    void onResult(T model);
}
