/*
 * Turns failed API calls into an unchecked exception and, while it is being built, reports the
 * failure to the UI. It does this by posting a map with "msg" and "type" keys on the "rx_api_msg"
 * RxBus channel. The no-argument form posts the localized network-error string. The (url,
 * response) form reads the response "code" and "msg" and picks one of three outcomes: an error
 * toast, a login-invalid event, or saving a value from "data" to preferences. URLs in the exempt
 * list never produce the login event.
 */
package com.lanmerio.net.error;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.funhot.netmodule.R;
import com.lanmerio.rxbus.RxBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiException extends RuntimeException {

    /**
     * Each entry is compared with the whole url by exact string equality, so query strings or a
     * host prefix prevent a match.
     */
    private static final String[] NOT_CARE_LOGIN_URL_ARR = {
            "/v2/app/heart",
            "/app/firstStartApp",
            "/app/report",
            "/app/newInviteShareParams",
            "/app/levelUpdataHasCheck",
            "/v2/watch/capture",
            "/watch/checkVideo",
            "/v2/comment/floatComments",
            "/gift/autoReceiveReward",

    };

    public ApiException() {
        showErrorMsg(ActivityUtils.getString(R.string.net_error));
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    /**
     * Examples: code 5 posts type "error" with the server msg. Code -1004 on "/app/report" is
     * masked to -1000000 and reaches the else branch. Code -1004 on any other URL posts
     * "login_invalid". A null or empty response posts nothing. A missing "code" or "msg" throws
     * JSONException, which is only printed, so no event is sent.
     */
    public ApiException(String url, JSONObject response) {
        super();
        if (response == null || response.length() <= 0) {
            return;
        }

        try {
            int code = response.getInt("code");
            String msg = response.getString("msg");
            if (isErrorToast(code)) {
                showErrorMsg(msg);
            } else if (filterUrlNotCareLogin(url, code) == -1004) {
                showErrorMsg("login_invalid", "");
            } else {
                JSONObject data = response.optJSONObject("data");
                if (data != null && data.has("")) {
                    String pvId = data.getString("");
                    PrefsUtils.put(AppContext.getInstance().getContext(), "key_pv_id", pvId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showErrorMsg(String type, String msg) {
        Map<String, String> event = new HashMap<>(2);
        event.put("msg", msg);
        event.put("type", type);
        RxBus.getInstance().send("rx_api_msg", event);
    }

    private void showErrorMsg(String msg) {
        Map<String, String> event = new HashMap<>(2);
        event.put("msg", msg);
        event.put("type", "error");
        RxBus.getInstance().send("rx_api_msg", event);
    }

    /**
     * Returns false for zero and for each listed code, so those codes reach the login or data
     * branches instead of a toast. Every other code, positive or negative, gets a toast.
     */
    protected boolean isErrorToast(int code) {
        return code != 0
                && code != -1204
                && code != -132
                && code != -1604
                && code != -1000000
                && code != -5019
                && code != -2084
                && code != -2083
                && code != -2082
                && code != -1017
                && code != -1004;
    }

    private static boolean checkUrlNotCareLogin(String url) {
        for (String urlItem : NOT_CARE_LOGIN_URL_ARR) {
            if (urlItem.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exempt URLs get -1000000, which can never equal -1004, so the caller skips the login event
     * for them. Other URLs keep their own code.
     */
    private static int filterUrlNotCareLogin(String url, int code) {
        if (checkUrlNotCareLogin(url))
            return -1000000;

        return code;
    }
}
