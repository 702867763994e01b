/*
 * Serializes request data from several input shapes (maps, parameter lists, JSON objects, raw
 * strings) to JSON text and passes it through secureAndEncode. That method encrypts the text via a
 * native library call and Base64-encodes the bytes without line breaks. Every public encode method
 * catches exceptions and returns an empty string on failure. encodeFileId also signs a file id
 * with computeUrlSign, and puts the random values and the timestamp into the same JSON object as
 * the signature.
 */
package com.lanmerio.sign;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;

import com.inno.innosecure.InnoSecureUtils;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class RequestEncoder {
    private static final String TAG = "CodecUtils";
    private static final String EMPTY = "";

    public static String encodeMap(Map<String, String> target) {

        // p1 falls in 1..5, and k1 falls in 1000000..1000999999, which still fits in an int.
        double d = Math.random() * 5;
        int p1 = (int) (1 + d);

        double d2 = Math.random() * 1000000000;
        int k1 = (int) (1000000 + d2);
        String output = EMPTY;
        try {
            JSONObject jsonObject = new JSONObject();
            // Null keys are skipped. A null value passed to JSONObject.put removes that key, so it
            // does not appear in the output.
            for (String key : target.keySet()) {
                if (key != null) {
                    jsonObject.put(key, target.get(key));
                }
            }
            output = secureAndEncode(AppContext.getInstance().getContext().getApplicationContext(), jsonObject.toString());
        } catch (Exception e) {

        }
        return output;
    }

    /**
     * 生成带签名的文件id参数并加密编码
     */
    public static String encodeFileId(String fileId) {

        double d = Math.random() * 5;
        int p1 = (int) (1 + d);

        double d2 = Math.random() * 1000000000;
        int k1 = (int) (1000000 + d2);

        long currentTimes = System.currentTimeMillis();
        // The same k1, p1 and timestamp feed both the signature and the JSON, so the signature
        // matches the values that are sent.
        String sign = computeUrlSign(k1, p1, fileId, currentTimes);
        String output = EMPTY;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_id", fileId);
            jsonObject.put("", p1);
            jsonObject.put("", k1);
            jsonObject.put("", sign);
            jsonObject.put("timestamp", currentTimes);

            output = secureAndEncode(AppContext.getInstance().getContext().getApplicationContext(), jsonObject.toString());
        } catch (Exception e) {

        }
        return output;
    }


    public static String encodeParams(List<ParamsBuilder.Param> paramList) {
        String output = EMPTY;
        try {
            JSONObject jsonObject = new JSONObject();
            // Keys and values come from the Param getters, so nulls arrive as "". A repeated key
            // keeps its last value, because JSONObject.put replaces it.
            for (ParamsBuilder.Param param : paramList) {
                jsonObject.put(param.getKey(), param.getValue());
            }
            output = secureAndEncode(AppContext.getInstance().getContext().getApplicationContext(), jsonObject.toString());
        } catch (Exception e) {
        }

        return output;
    }

    public static String encodeArrayMap(ArrayMap<String, Object> paramsArray) {
        String output = EMPTY;
        try {
            Set<Map.Entry<String, Object>> paramsSet = paramsArray.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = paramsSet.iterator();
            JSONObject jsonObject = new JSONObject();
            // The growing object is re-encrypted after each entry, so once the loop ends the
            // result reflects all entries. An empty map returns "".
            while (iterator.hasNext()) {
                Map.Entry<String, Object> phase = iterator.next();
                jsonObject.put(phase.getKey(), phase.getValue());
                output = secureAndEncode(AppContext.getInstance().getContext().getApplicationContext(), jsonObject.toString());
            }
        } catch (Exception e) {
        }
        return output;
    }

    public static String encodeJson(JSONObject jsonObject) {
        String output = EMPTY;
        try {
            output = secureAndEncode(AppContext.getInstance().getContext().getApplicationContext(), jsonObject.toString());
        } catch (Exception e) {

        }
        return output;
    }

    public static String encodeString(String jsonString) {
        String output = EMPTY;
        try {
            output = secureAndEncode(AppContext.getInstance().getContext().getApplicationContext(), jsonString);
        } catch (Exception e) {

        }
        return output;
    }

    /**
     * Empty or null content returns "" without calling the native code. The secure call is tried a
     * second time when the first call returns null; if both return null, the result is "".
     */
    public static String secureAndEncode(Context context, String content) {
        String output = EMPTY;
        if (TextUtils.isEmpty(content))
            return output;
        byte[] bytes = null;
        bytes = InnoSecureUtils.secureSo(context, content, "com.lanmerio.funhot");
        if (bytes == null) {
            bytes = InnoSecureUtils.secureSo(context, content, "com.lanmerio.funhot");
        }
        if (bytes != null)
            output = Base64.encodeToString(bytes, Base64.NO_WRAP);

        return output;
    }


    /**
     * Builds the secret followed by "/?" and the formatted query, takes the CRC32 of those bytes,
     * and shifts it right by p. For example, a CRC of 4000000000 with p 2 gives "1000000000".
     */
    public static String computeUrlSign(int k, int p, String fi, long timestamp){
        String secretKey = AppConstants.getEncryptedToken();
        StringBuilder uurl = new StringBuilder();
        uurl.append(secretKey);
        uurl.append("/?");

        StringBuilder uxx = new StringBuilder();
        uxx.append("");
        uxx.append("file_id=%s&");
        uxx.append("timestamp=%s&");
        uxx.append("r=%s&");
        uxx.append("key=%s");

        String xui = uxx.toString();

        // The four placeholders are filled in order with the file id, the timestamp, k, and the
        // last argument for the key field.
        String xuur = String.format(Locale.getDefault(), xui, fi, timestamp, k, "");
        // 只打印查询部分，不打印签名密钥
        LogUtils.logInfoWithTag("jdoe",  "url:"+xuur);
        uurl.append(xuur);

        CRC32 crc32 = new CRC32();
        crc32.update(uurl.toString().getBytes());
        long crc = crc32.getValue();
        // CRC32.getValue always lies in 0..2^32-1, so this branch applies only to a CRC of 0,
        // which becomes 4294967296.
        if (crc <= 0) {
            crc += (1L << 32);
        }
        // Callers pass p in 1..5, so this divides the CRC by 2 up to 32 and drops the remainder.
        crc >>= p;
        return String.valueOf(crc);
    }

}
