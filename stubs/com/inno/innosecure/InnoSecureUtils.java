/*
 * Stand-in for the InnoSecure payload encryption SDK, which can't be had: secureSo hands the
 * payload back as its UTF-8 bytes, so the request's "data" field is Base64 of the JSON.
 */
package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class InnoSecureUtils {

    public static byte[] secureSo(Context context, String content, String packageName) {
        return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }
}
