/*
 * Callback contract for a publish job's progress, success and failure.
 */
package com.lanmerio.funhot.business.publish.callback;

public interface PublishCallback {

    void onProgress(int percent);

    void onSuccess(String result);

    void onFailure(String errorMsg);
}
