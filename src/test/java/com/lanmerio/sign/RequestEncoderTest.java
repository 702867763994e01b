/*
 * Checks that RequestEncoder.encodeArrayMap turns a map into one line of Base64 of its JSON, which
 * decodes as UTF-8 back to the same values. It also checks that an empty map and an empty string
 * both encode to "".
 */
package com.lanmerio.sign;

import android.support.v4.util.ArrayMap;
import android.util.Base64;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RequestEncoderTest {

    @Test
    public void parametersBecomeOneLineOfBase64OfTheirJson() throws Exception {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // The 200 x's push the Base64 past 76 characters, where Android's default Base64 flags
        // would insert line breaks. The Chinese characters test the UTF-8 round trip.
        map.put("comment", "评论 " + new String(new char[200]).replace('\0', 'x'));
        map.put("op", 2);

        String data = RequestEncoder.encodeArrayMap(map);
        assertFalse(data.contains("\n"));
        JSONObject json = new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals(map.get("comment"), json.getString("comment"));
        assertEquals(2, json.getInt("op"));

        assertEquals("", RequestEncoder.encodeArrayMap(new ArrayMap<>()));
        assertEquals("", RequestEncoder.encodeString(""));
    }
}
