/*
 * Sends an ApiService request through AsyncTransformer under Robolectric and turns its outcome
 * into a callback that stores it in a shared list, which call waits on and reads back. The one
 * test turns debug mode on for a request to the report mock's URL and restores the previous
 * setting afterwards.
 */
package com.lanmerio.api;

import android.os.Looper;

import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.net.mock.ReportMockResponder;
import com.lanmerio.net.rx.AsyncTransformer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import server.TestServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.get();
    }

    /** Subscribes the way the *Api classes do: off the main thread, answered on it. */
    private <T> T call(Flowable<ApiResponse<T>> request, DataCallback<T> callback) throws Exception {
        // Cleared on each call so the list holds only this request's outcome; the wait ends only
        // if the callback adds to this list, as collect's does.
        results.clear();
        request.compose(new AsyncTransformer<>()).subscribe(response -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            if (response.isSuccess()) {
                callback.onResult(response.getData());
            } else {
                callback.onStatus(response.getCode(), response.getMsg());
            }
        }, throwable -> callback.onStatus(-110, ""));
        TestServer.await(() -> !results.isEmpty());
        // The cast is unchecked: a status outcome comes back as the string "code msg", so
        // assertNull passes only on success with null data.
        return (T) results.get(0);
    }

    private <T> DataCallback<T> collect() {
        return new DataCallback<T>() {
            @Override
            public void onResult(T model) {
                results.add(model);
            }

            @Override
            public void onStatus(int status, String msg) {
                results.add(status + " " + msg);
            }
        };
    }

    @Test
    public void debugModeAnswersAMockedUrlWithoutTheNetwork() throws Exception {
        ApiService api = ApiClient.getInstance().getApiService();
        Flowable<ApiResponse<Object>> report = (Flowable) api.postRaw(ReportMockResponder.REPORT_URL,
                ApiClient.getInstance().createJsonBody("[]"));
        // The report mock's host does not exist: only the mock can answer it.
        boolean debug = AppConfig.isDebug();
        // The Flowable was built before this line; only the subscription inside call runs with
        // debug on, and finally puts the previous setting back for later tests.
        AppConfig.setDebug(true);
        try {
            assertNull(call(report, collect()));
        } finally {
            AppConfig.setDebug(debug);
        }
    }
}
