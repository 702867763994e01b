/*
 * Wraps two backend calls for the user's own works and turns each reactive response into
 * DataCallback calls. Both methods use the shared static ApiClient and apply AsyncTransformer to
 * the request. A successful response goes to onResult, and a failure reported by the server goes
 * to onStatus with the server's code and message. A transport error or thrown exception reaches
 * onStatus as code -110 with an empty message, which separates local failures from server ones.
 */
package com.lanmerio.funhot.business.work.self.api;

import io.reactivex.functions.Consumer;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;

public class WorkApi {
    /**
     * Assigned once in the static initializer, before any method can run.
     */
    private static ApiClient httpClient;

    static {
        httpClient = ApiClient.getInstance();
    }

    /**
     * type selects which list of works the server returns; lastContentId is the paging cursor, and
     * an empty value asks for the first page.
     */
    public static void fetchWorkList(int type,String lastContentId, final DataCallback<HomeModel> callback) {

        httpClient.getApiService().getMyList(type,lastContentId).compose(new AsyncTransformer()).subscribe(new Consumer<ApiResponse<HomeModel>>() {
            public void accept(ApiResponse<HomeModel> homeModelApiResponse) throws Exception {
                if (homeModelApiResponse.isSuccess()) {
                    callback.onResult(homeModelApiResponse.getData());
                }else {
                    callback.onStatus(homeModelApiResponse.getCode(),homeModelApiResponse.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                callback.onStatus(-110, "");
            }
        });
    }

    public static void deleteWork(int contentId, final int position, final DataCallback callback) {

        httpClient.getApiService().deleteContent(
                contentId
        ).compose(new AsyncTransformer()).subscribe(new Consumer<ApiResponse>() {
            public void accept(ApiResponse baseResponse) throws Exception {
                if (baseResponse.isSuccess()) {
                    // The delete response has no payload, so success is reported with an empty
                    // string.
                    callback.onResult("");
                }else {
                    callback.onStatus(baseResponse.getCode(),baseResponse.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                callback.onStatus(-110, "");
            }
        });
    }
}
