/*
 * Fetches update info from the API service through AsyncTransformer and reports the outcome to one
 * DataCallback. A successful response passes its data to onResult; otherwise onStatus receives the
 * server's code and message.
 */
package com.lanmerio.funhot.business.upgrade;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.fhcommondefinemodule.model.UpdateInfoModel;

public class UpgradeChecker {

    private static ApiClient apiClient = ApiClient.getInstance();

    public static void checkUpdate(DataCallback<UpdateInfoModel> callback) {
        apiClient.getApiService().getUpdateInfo()
                 .compose(new AsyncTransformer<>())
                 .subscribe(ar -> {
                     if (ar.isSuccess()) {
                         ((DataCallback) callback).onResult(ar.getData());
                     } else {
                         callback.onStatus(ar.getCode(), ar.getMsg());
                     }
                 }, thr -> {
                     // A stream error reaches the caller as onStatus with the fixed code -110 and
                     // an empty message, not as an exception.
                     callback.onStatus(-110, "");
                 });
    }

}
