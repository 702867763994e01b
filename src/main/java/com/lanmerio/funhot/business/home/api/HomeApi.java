/*
 * Static wrappers around the shared ApiClient service for the home feed. Each method builds a
 * request, applies AsyncTransformer and reports back through a DataCallback. A successful response
 * goes to onResult, and a failed response passes its code and message to onStatus. Any stream
 * error becomes onStatus(-110, ""). Two of the methods first encode an ArrayMap with
 * RequestEncoder and send that single string as the request.
 */
package com.lanmerio.funhot.business.home.api;

import android.support.v4.util.ArrayMap;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhcommondefinemodule.model.OpListModel;

public class HomeApi {
    private static ApiClient apiClient = ApiClient.getInstance();

    /**
     * The parameters pass straight to getRecommendList, and the callback receives the HomeModel
     * payload unwrapped from the response.
     */
    public static void fetchHomeList(int limit, int pageNum, String loadType, String homeVersion, final DataCallback<HomeModel> callback) {
        apiClient.getApiService().getRecommendList(limit, pageNum, loadType, homeVersion)
                .compose(new AsyncTransformer<ApiResponse<HomeModel>>())
                .subscribe((ApiResponse<HomeModel> response) -> {
                    if (response.isSuccess()) {
                        callback.onResult(response.getData());
                    } else {
                        callback.onStatus(response.getCode(), response.getMsg());
                    }
                }, error -> {
                    // Errors are not told apart: whatever the cause, every error maps to the same
                    // fixed code with an empty message.
                    callback.onStatus(-110, "");
                });
    }

    /**
     * Sends content_id, content_member_id and op. On success, onResult receives an empty string
     * rather than the response data.
     */
    public static void reportOperation(String contentId, String operator, int type, final DataCallback callback) {
        ArrayMap<String, Object> maps = new ArrayMap<>();
        maps.put("content_id", contentId);
        maps.put("content_member_id", operator);
        maps.put("op", type);
        String encode = RequestEncoder.encodeArrayMap(maps);
        apiClient.getApiService().likeContent(encode)
                .compose(new AsyncTransformer<ApiResponse>())
                .subscribe((ApiResponse response) -> {
                    if (response.isSuccess()) {
                        callback.onResult("");
                    } else {
                        callback.onStatus(response.getCode(), response.getMsg());
                    }
                }, error -> {
                    callback.onStatus(-110, "");
                });
    }

    public static void fetchOpList(final DataCallback<OpListModel> callback) {
        apiClient.getApiService().getOpList()
                .compose(new AsyncTransformer<ApiResponse<OpListModel>>())
                .subscribe((ApiResponse<OpListModel> response) -> {
                    if (response.isSuccess()) {
                        callback.onResult(response.getData());
                    } else {
                        callback.onStatus(response.getCode(), response.getMsg());
                    }
                }, error -> {
                    callback.onStatus(-110, "");
                });
    }

    /**
     * The key "id" carries contentType, while the content id itself goes under content_id. On
     * success the callback receives the untyped response data.
     */
    public static void fetchContentById(int id, String memberId, int contentType, final DataCallback callback) {
        ArrayMap<String, Object> maps = new ArrayMap<>();
        maps.put("content_id", id);
        maps.put("content_member_id", memberId);
        maps.put("id", contentType);
        String encode = RequestEncoder.encodeArrayMap(maps);
        apiClient.getApiService().opContent(encode)
                .compose(new AsyncTransformer<ApiResponse>())
                .subscribe((ApiResponse response) -> {
                    if (response.isSuccess()) {
                        callback.onResult(response.getData());
                    } else {
                        callback.onStatus(response.getCode(), response.getMsg());
                    }
                }, error -> {
                    callback.onStatus(-110, "");
                });
    }
}
