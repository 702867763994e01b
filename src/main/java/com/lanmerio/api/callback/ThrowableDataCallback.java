/*
 * Joins failure reporting and typed results so one object handles both.
 */
package com.lanmerio.api.callback;

public interface ThrowableDataCallback<T> extends ThrowableCallback, ResultCallback<T> {

}
