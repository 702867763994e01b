/*
 * Joins status messages and typed results into one callback type.
 */
package com.lanmerio.api.callback;

public interface DataCallback<T> extends MessageCallback, ResultCallback<T> {

}
