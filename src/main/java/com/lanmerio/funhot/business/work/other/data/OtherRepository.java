/*
 * Fetches one page of another member's items by member id and paging cursor through the shared
 * ApiClient service. The request goes through AsyncTransformer before subscribing. A successful
 * response goes to onResult. A server error passes its code and message to onStatus, and a thrown
 * error reports -110 with an empty message.
 */
package com.lanmerio.funhot.business.work.other.data;

import io.reactivex.functions.Consumer;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;

public class OtherRepository {
    private static ApiClient client = ApiClient.getInstance();

    public static void fetchOtherHome(String memberId, String lastContentId, final DataCallback<HomeModel> callback) {
        client.getApiService().getOtherList(memberId, lastContentId).compose(new AsyncTransformer()).subscribe((Consumer<ApiResponse>) response -> {
            if (response.isSuccess()) {
                ((DataCallback) callback).onResult(response.getData());
            } else {
                callback.onStatus(response.getCode(), response.getMsg());
            }
        }, (Consumer<Throwable>) error -> {
            // Network and parsing errors reach the same onStatus path as server errors, so callers
            // handle every failure in one place.
            callback.onStatus(-110, "");
        });
    }
}
