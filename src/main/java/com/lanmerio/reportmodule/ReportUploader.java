/*
 * Posts a report JSON array to the report endpoint, either encoded and wrapped or as plain text,
 * and maps the response to the caller's callback.
 */
package com.lanmerio.reportmodule;

import android.text.TextUtils;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.api.callback.ThrowableDataCallback;
import com.lanmerio.net.error.RetryWithDelay;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhbasemodule.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class ReportUploader {
	private static ApiClient apiClient = ApiClient.getInstance();
	
    /**
     * 汇报数据
     */
    public static void upload(boolean encode, String data, ThrowableDataCallback callback) {
        String param = "";
        String url = "";
        
    	// When RequestEncoder returns an empty string, encoding is dropped for this call: the raw
    	// data is sent, and the unencoded URL is chosen below.
    	if (encode) {
            String tmpString = null;
            tmpString = RequestEncoder.encodeString(data);
            if (TextUtils.isEmpty(tmpString)) {
                encode = false;
                tmpString = data;
            }
            param = tmpString;
    	} else {
    		param = data;
    	}
    	
        if (encode) {
        	url = AppConfig.getReportUrl();
            // HTML escaping is off, so characters such as = or < in the encoded data keep their
            // literal form instead of becoming unicode escapes.
            com.google.gson.Gson _gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

            // The encoded body becomes an object with a fixed version and a data field, e.g.
            // {"version":"1.0.0","data":"..."}.
            Map<String, String> _hlApisKeyValue = new HashMap<String, String>();
            _hlApisKeyValue.put("version", "1.0.0");
            _hlApisKeyValue.put("data", param == null ? "" : param);

            String jsonStringParam = _gson.toJson(_hlApisKeyValue);
            param = jsonStringParam;
        } else {
            url = AppConfig.getReportUrlUnencode();
        }

        RequestBody rb = apiClient.createJsonBody(param);

        // Server replies call onResult("") or onFailure(code, msg, null). Transport errors call
        // onFailure(-1, message, throwable).
        apiClient.getApiService().postRaw(url, rb).retryWhen(new RetryWithDelay()).compose(new AsyncTransformer()).subscribe((io.reactivex.functions.Consumer<ApiResponse>) response -> {
            if(callback != null) {
            	ApiResponse result = response;
            	if (result.isSuccess())
            		callback.onResult("");
            	else {
            		callback.onFailure(result.getCode(), result.getMsg(), null);
            	}
            }
        }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
            throwable.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, throwable.getMessage(), throwable);
            }
        });
    }
}
