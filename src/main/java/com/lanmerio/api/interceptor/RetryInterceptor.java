package com.lanmerio.api.interceptor;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * OkHttp's own retry is off: a request whose connection is refused is tried once more.
 */
public class RetryInterceptor implements Interceptor {
    private static final int MAX_RETRIES = 1;

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int retry = 0; ; retry++) {
            try {
                return chain.proceed(chain.request());
            } catch (ConnectException e) {
                if (retry >= MAX_RETRIES) {
                    throw e;
                }
            }
        }
    }
}
