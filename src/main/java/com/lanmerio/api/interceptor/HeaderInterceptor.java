/*
 * Reads the token and member id on every call, so sign-in or sign-out applies to the next request
 * without rebuilding the client.
 */
package com.lanmerio.api.interceptor;

import android.content.Context;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.sign.DeviceParamsCollector;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in member's token and id, and the encoded device parameters, to every request.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = AppContext.getContext();
        Request.Builder builder = chain.request().newBuilder()
                .header("token", UserPrefs.getToken(context))
                .header("member_id", UserPrefs.getMemberId(context));
        // header() replaces, so a device parameter keyed token or member_id would override the
        // values above.
        for (Map.Entry<String, String> entry : DeviceParamsCollector.buildEncodedParams(context).entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
