package com.lanmerio.api;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.net.mock.ReportMockResponder;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.sign.RequestEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import server.ApiServer;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ApiServer server;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    /** Subscribes the way the *Api classes do: off the main thread, answered on it. */
    private <T> T call(Flowable<ApiResponse<T>> request, DataCallback<T> callback) throws Exception {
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

    private static String encode(String... keyValues) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return RequestEncoder.encodeArrayMap(map);
    }

    @Test
    public void feedRoundTripParsesTheServersPageOnTheMainThread() throws Exception {
        HomeModel page = call(ApiClient.getInstance().getApiService().getRecommendList(2, -1, null, null), collect());
        assertFalse(page.getList().isEmpty());
        // The cursor is the newest item's time in seconds; the item carries it as display text.
        assertTrue(page.getMax_time().matches("\\d+"));
        assertTrue(page.getList().get(0).getContent_info().getPublish_time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void captchaLoginSendsTheTokenBackAndAWrongCodeReachesOnStatus() throws Exception {
        ApiService api = ApiClient.getInstance().getApiService();
        Flowable<ApiResponse<Object>> send = (Flowable) api.sendCaptcha(encode("telephone", "13900000001"));
        call(send, collect());
        String code = server.captchaFor("13900000001");

        Object wrong = call(api.login(encode("telephone", "13900000001", "code", "x" + code)), collect());
        assertEquals("1002 验证码错误", wrong);

        MemberInfoModel member = call(api.login(encode("telephone", "13900000001", "code", code)), collect());
        assertFalse(member.getToken().isEmpty());

        // The header interceptor sends the stored token: the server knows who asks.
        assertEquals(-1004 + " 请先登录", call(api.getMemberInfo(), collect()));
        UserPrefs.setToken(AppContext.getContext(), member.getToken());
        try {
            assertEquals(member.getMember_id(), ((MemberInfoModel) call(api.getMemberInfo(), collect())).getMember_id());
        } finally {
            UserPrefs.setToken(AppContext.getContext(), "");
        }
    }

    @Test
    public void debugModeAnswersAMockedUrlWithoutTheNetwork() throws Exception {
        ApiService api = ApiClient.getInstance().getApiService();
        Flowable<ApiResponse<Object>> report = (Flowable) api.postRaw(ReportMockResponder.REPORT_URL,
                ApiClient.getInstance().createJsonBody("[]"));
        // The report mock's host does not exist: only the mock can answer it.
        boolean debug = AppConfig.isDebug();
        AppConfig.setDebug(true);
        try {
            assertNull(call(report, collect()));
        } finally {
            AppConfig.setDebug(debug);
        }
    }
}
