/*
 * Offers static calls on the shared ApiClient service to fetch the member profile and to submit
 * profile edits. Each call composes the Rx stream with AsyncTransformer and reports back through a
 * DataCallback: a successful response goes to onResult with its data, a failed response goes to
 * onStatus with the server's code and message, and a stream error goes to onStatus with -110 and
 * an empty message.
 */
package com.lanmerio.funhot.business.me.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.fhcommondefinemodule.model.UpdatedPersonalInfoModel;

public class MeApi {

    /**
     * Obtained once when the class loads and shared by both calls.
     */
    private static ApiClient apiClient = ApiClient.getInstance();

    public static void getMemberInfo(final DataCallback<MemberInfoModel> callback) {
        apiClient
                .getApiService()
                .getMemberInfo()
                .compose(new AsyncTransformer<ApiResponse<MemberInfoModel>>())
                .subscribe(response -> {
                            if (response.isSuccess()) {
                                MemberInfoModel data = response.getData();
                                // Only a non-null profile is stored through
                                // LoginHelper.setUserModel, but the callback still receives the
                                // data even when it is null.
                                if (data != null) {
                                    LoginHelper.setUserModel(data);
                                }
                                callback.onResult(response.getData());
                            } else {
                                callback.onStatus(response.getCode(), response.getMsg());
                            }
                        },
                        e -> {
                            // Any stream error is collapsed into this fixed status, so callers
                            // cannot tell it apart by message.
                            callback.onStatus(-110, "");
                        });
    }

    public static void updatePersonalInfo(String avatar, String nickName, String description, final DataCallback<UpdatedPersonalInfoModel> callback){
        // Null or empty arguments are left out of the request. For example, avatar "" with
        // nickname "a" and description null sends only {nickname: "a"}. The description goes under
        // the key "signature".
        ArrayMap<String, Object> params = new ArrayMap<>();
        if(!TextUtils.isEmpty(avatar)){
            params.put("avatar", avatar);
        }
        if(!TextUtils.isEmpty(nickName)){
            params.put("nickname", nickName);
        }
        if(!TextUtils.isEmpty(description)){
            params.put("signature", description);
        }
        // The map is turned into one string by RequestEncoder, and modifyInfo receives that
        // string.
        String jsonData = RequestEncoder.encodeArrayMap(params);
        apiClient.getApiService()
                .modifyInfo(jsonData)
                .compose(new AsyncTransformer<>())
                .subscribe(response -> {
                    if(response.isSuccess()){
                        callback.onResult(response.getData());
                    } else {
                        callback.onStatus(response.getCode(), response.getMsg());
                    }
                }, e -> {
                    // Errors are reported the same way as in getMemberInfo: status -110 with an
                    // empty message.
                    callback.onStatus(-110, "");
                });
    }

}
