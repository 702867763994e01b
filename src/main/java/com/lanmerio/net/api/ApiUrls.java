package com.lanmerio.net.api;

import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.net.mock.LoginMockResponder;
import com.lanmerio.net.mock.MessagePageMockResponder;
import com.lanmerio.net.mock.ReportMockResponder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The API host, and the debug mock mode: in a debug build a url that a mock responder is
 * registered for is answered by it, without the network.
 */
public class ApiUrls {
    /**
     * The host without its trailing slash, so the paths appended to it start with "/".
     */
    public static final String BASE_URL = AppConstants.getEncryptedToken().replaceAll("/+$", "");

    private static final Map<String, ResponseProvider> MOCKS = new HashMap<>();

    static {
        MOCKS.put(LoginMockResponder.LOGIN_URL, new LoginMockResponder());
        MOCKS.put(MessagePageMockResponder.MESSAGE_PAGE_URL, new MessagePageMockResponder());
        MOCKS.put(ReportMockResponder.REPORT_URL, new ReportMockResponder());
    }

    public static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        ResponseProvider mock = AppConfig.isDebug() ? MOCKS.get(url.newBuilder().query(null).build().toString()) : null;
        if (mock == null) {
            return chain.proceed(request);
        }
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), mock.respond(url.toString())))
                .build();
    }
}
