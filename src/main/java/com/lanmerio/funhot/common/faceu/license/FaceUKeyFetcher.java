/*
 * Requests the license model from the API service once and passes the response to the callback.
 * onResult is called only for a successful response, and onStatus for both a server-reported
 * failure and a stream error.
 */
package com.lanmerio.funhot.common.faceu.license;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.fhcommondefinemodule.model.FUModel;

public class FaceUKeyFetcher {
    private static ApiClient client = ApiClient.getInstance();

    public static void fetchLicenseKey(DataCallback<FUModel> callback) {
        client.getApiService()
                .getFuInfo()
                .compose(new AsyncTransformer<>())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        callback.onResult(response.getData());
                    } else {
                        callback.onStatus(response.getCode(), response.getMsg());
                    }
                }, e -> {
                    // Stream errors, such as network failures, are reported with the fixed code
                    // -110, so callers cannot tell them apart by code from one another.
                    callback.onStatus(-110, e.getMessage());
                });
    }
}
