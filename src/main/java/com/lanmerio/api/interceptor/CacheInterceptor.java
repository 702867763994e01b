package com.lanmerio.api.interceptor;

import com.lanmerio.api.download.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request marked with the download header is streamed to a file and never cached: its body
 * reports the progress through ProgressResponseBody.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!"true".equals(request.header("download"))) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request.newBuilder().header("Cache-Control", "no-store").build());
        return response.newBuilder().body(new ProgressResponseBody(response.body())).build();
    }
}
