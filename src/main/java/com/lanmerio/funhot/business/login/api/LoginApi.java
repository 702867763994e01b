/*
 * Static wrappers over the shared ApiClient service for the login-related requests. sendCode,
 * loginWithPhone and loginWithThirdCode put their fields in an ArrayMap and encode it with
 * RequestEncoder into a single string, which is the request's only argument. logout sends the
 * stored user token instead. Each call runs through AsyncTransformer and maps the ApiResponse onto
 * the DataCallback: success goes to onResult, a server-side failure to onStatus with the response
 * code and message, and a thrown error to onStatus(-110, "").
 */
package com.lanmerio.funhot.business.login.api;

import android.support.v4.util.ArrayMap;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

import io.reactivex.functions.Consumer;

public class LoginApi {

    /**
     * A single ApiClient instance is captured when the class loads and shared by every call.
     */
    private static ApiClient apiClient = ApiClient.getInstance();

    /**
     * 发送验证码
     */
    public static void sendCode(String phone, final DataCallback callback) {

        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // The phone is passed on as given, with no length or format check at this level.
        arrayMap.put("telephone", phone);
        String sign = RequestEncoder.encodeArrayMap(arrayMap);
        // The second consumer turns any thrown error into status -110 with an empty message. On
        // success the callback gets an empty string rather than response data.
        apiClient.getApiService().sendCaptcha(sign).compose(new AsyncTransformer()).subscribe((Consumer<ApiResponse>) response -> {
            if (response.isSuccess()) {
                callback.onResult("");
            } else {
                callback.onStatus(response.getCode(), response.getMsg());
            }
        }, (Consumer<Throwable>) throwable -> callback.onStatus(-110, ""));

    }

    /**
     * 手机号登录
     */
    public static void loginWithPhone(String phone, String code, final DataCallback<MemberInfoModel> callback) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("telephone", phone);
        arrayMap.put("code", code);

        String sign = RequestEncoder.encodeArrayMap(arrayMap);
        apiClient.getApiService().login(sign).compose(new AsyncTransformer()).subscribe((Consumer<ApiResponse>) response -> {
            // Success forwards response.getData() through a raw DataCallback cast, so nothing at
            // compile time checks that it is a MemberInfoModel.
            if (response.isSuccess()) {
                ((DataCallback) callback).onResult(response.getData());
            } else {
                callback.onStatus(response.getCode(), response.getMsg());
            }
        }, (Consumer<Throwable>) throwable -> callback.onStatus(-110, ""));

    }

    /**
     * 第三方登录
     */
    public static void loginWithThirdCode(String third_code, final DataCallback<MemberInfoModel> callback) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("third_code", third_code);
        // The type is always sent as 1, together with the third-party code.
        arrayMap.put("type", 1);

        String sign = RequestEncoder.encodeArrayMap(arrayMap);
        apiClient.getApiService().thirdLogin(sign).compose(new AsyncTransformer()).subscribe((Consumer<ApiResponse>) response -> {
            if (response.isSuccess()) {
                ((DataCallback) callback).onResult(response.getData());
            } else {
                callback.onStatus(response.getCode(), response.getMsg());
            }
        }, (Consumer<Throwable>) throwable -> callback.onStatus(-110, ""));

    }

    /**
     * 退出登录
     */
    public static void logout(final DataCallback callback) {
        // The token is read at call time and sent as is, without RequestEncoder.
        String token = LoginHelper.getUserToken();
        apiClient.getApiService().logout(token).compose(new AsyncTransformer()).subscribe((Consumer<ApiResponse>) response -> {
            if (response.isSuccess()) {
                callback.onResult("");
            } else {
                callback.onStatus(response.getCode(), response.getMsg());
            }
        }, (Consumer<Throwable>) throwable -> callback.onStatus(-110, ""));
    }
}
