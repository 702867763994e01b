/*
 * Keeps the logged-in member and carries out phone and WeChat logins. The member is cached in
 * memory and loaded lazily from MemberInfoStore; every getter derives from it, and being logged in
 * means having a non-empty token. The phone login and the WXAuthEvent handler both call LoginApi.
 * On a result they store the member and post a LoginEvent carrying the loginType recorded by the
 * latest login call. logInWithWeChat only sends the authorization request; the code comes back as
 * a WXAuthEvent, which arrives only after init has registered this instance on the EventBus.
 */
package com.lanmerio.funhot.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.framework.UMModuleRegister;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.dialog.LoadingDialogManager;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.enums.ManagerType;
import com.lanmerio.fhcommondefinemodule.event.LoginEvent;
import com.lanmerio.fhcommondefinemodule.event.WXAuthEvent;
import com.lanmerio.fhcommondefinemodule.helpers.MemberInfoStore;
import com.lanmerio.fhcommondefinemodule.interfaces.ILoginManager;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.funhot.business.login.api.LoginApi;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class LoginService implements ILoginManager {
    private static final String tag = LoginService.class.getSimpleName();
    /**
     * Weak so the service does not hold an activity; used only to show the loading dialog.
     */
    private WeakReference<Context> contextRef;


    /**
     * Cache of the stored member; null means it has not been loaded yet or has been cleared.
     */
    private MemberInfoModel memberInfo;

    /**
     * Set while a WeChat code is being exchanged so that repeated auth events are ignored; only
     * clearUser resets it.
     */
    private boolean wxAuthHandling;

    /**
     * Recorded by each login call and copied into the LoginEvent; -1 until a login starts.
     */
    private int loginType = -1;

    @Override
    public boolean getIsLogin() {
        // The token getter returns an empty string when no member is stored, so no member counts
        // as logged out.
        String userToken = getUserToken();
        return !TextUtils.isEmpty(userToken);
    }

    @Override
    public String getUserId() {
        MemberInfoModel memberInfoModel = getUserModel();
        return memberInfoModel == null ? "" : memberInfoModel.getMember_id();
    }

    @Override
    public String getNickname() {
        MemberInfoModel memberInfoModel = getUserModel();
        return memberInfoModel == null ? "" : memberInfoModel.getNickname();
    }

    @Override
    public String getUserAvatar() {
        MemberInfoModel memberInfoModel = getUserModel();
        return memberInfoModel == null ? "" : memberInfoModel.getAvatar();
    }

    @Override
    public String getUserToken() {
        MemberInfoModel memberInfoModel = getUserModel();
        return memberInfoModel == null ? "" : memberInfoModel.getToken();
    }

    @Override
    public boolean logInWithPhone(String phone, String vCode, int loginType1) {
        loginType = loginType1;
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(vCode)){
            return false;
        }
        LoadingDialogManager.getInstance().showLoading(getContext());
        LoginApi.loginWithPhone(phone, vCode, new DataCallback<MemberInfoModel>() {
            @Override
            public void onResult(MemberInfoModel result) {
                LoadingDialogManager.getInstance().hideLoading();
                postLoginSuccess(result,false);
            }

            @Override
            public void onStatus(int code, String msg) {
                LoadingDialogManager.getInstance().hideLoading();
                postLoginFailure(false);
            }
        });
        return true;
    }

    @Override
    public void logOut() {

    }

    /**
     * Neither callback resets wxAuthHandling, so after the first event later ones are dropped
     * until clearUser runs.
     */
    public void onEventMainThread(WXAuthEvent wxAuthEvent) {
        if(wxAuthHandling){
            return;
        }
        LogUtils.logInfoWithTag(tag, "WXAuthEvent received");
        wxAuthHandling = true;
        LoadingDialogManager.getInstance().showLoading(getContext());
        LoginApi.loginWithThirdCode(wxAuthEvent.code, new DataCallback<MemberInfoModel>() {
            @Override
            public void onResult(MemberInfoModel result) {
                LoadingDialogManager.getInstance().hideLoading();
                postLoginSuccess(result,true);

            }

            @Override
            public void onStatus(int code, String msg) {
                LoadingDialogManager.getInstance().hideLoading();
                postLoginFailure(true);
            }
        });
    }

    // returns 0 when the request was sent, 1 when WeChat is not installed, 2 when sending failed
    @Override
    public int logInWithWeChat(int loginType1) {
        loginType = loginType1;
        int ret = 0;

        // The first configured app id is used both to create the API and to register it.
        String appId = ActivityUtils.getWxAppIds()[0];

        IWXAPI api = WXAPIFactory.createWXAPI(UMModuleRegister.getAppContext(), appId);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "test";

        // The install check runs first, so no request is sent when it fails.
        if (!api.isWXAppInstalled()) {
            ret = 1;
        } else {
            if (!api.sendReq(req)) {
                ret = 2;
            }
        }

        return ret;
    }

    @Override
    public boolean tryAutoLogin() {
        return false;
    }

    @Override
    public MemberInfoModel getUserModel() {
        // Reads storage only when the cache is empty; later calls return the cached member until
        // clearUser or a login replaces it.
        if(memberInfo == null) {
            memberInfo = MemberInfoStore.loadMemberInfo();
        }
        return memberInfo;
    }

    @Override
    public void setUserModel(MemberInfoModel userModel) {
        // Reads the current token before replacing the member, so the token survives a profile
        // update whose model lacks one.
        String token = getUserToken();
        memberInfo = userModel;
        memberInfo.setToken(token);
        MemberInfoStore.saveMemberInfo(memberInfo);
    }

    @Override
    public void clearUser() {
        // Clears both the cache and the auth guard, then writes the null member to storage as
        // well.
        memberInfo = null;
        wxAuthHandling = false;
        MemberInfoStore.saveMemberInfo(memberInfo);
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }

        contextRef = new WeakReference<>(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return true;
    }

    @Override
    public void unInit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public ManagerType getManagerType() {
        return ManagerType.kMTLogin;
    }

    @Override
    public void test() {
        ToastUtils.showSuccessToast("testlogin");
    }

    private Context getContext(){
        return contextRef == null ? null : contextRef.get();
    }
    /**
     * Updates the cache and storage before posting, so LoginEvent subscribers already see the new
     * member through getUserModel.
     */
    private void postLoginSuccess(MemberInfoModel result,boolean isWx) {
        memberInfo = result;
        MemberInfoStore.saveMemberInfo(result);
        EventBus.getDefault().post(new LoginEvent(result, true, loginType,isWx));
    }

    private void postLoginFailure(boolean isWx) {
        // The cached member is left unchanged.
        EventBus.getDefault().post(new LoginEvent(null, false, loginType,isWx));
    }


}
