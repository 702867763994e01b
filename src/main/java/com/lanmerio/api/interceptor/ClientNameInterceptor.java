/*
 * Sets User-Agent with header(), which replaces any value already there, then passes the request
 * on.
 */
package com.lanmerio.api.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the client to the server in the User-Agent header.
 */
public class ClientNameInterceptor implements Interceptor {
    private final String clientName;

    public ClientNameInterceptor(String clientName) {
        this.clientName = clientName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", clientName).build());
    }
}
