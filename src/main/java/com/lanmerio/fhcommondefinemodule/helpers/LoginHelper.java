/*
 * Gives static access to login state and the current user. On every call it looks up an
 * ILoginManager through reflection on the app host's system service host. Each accessor falls back
 * to a default of false, "" or null when the lookup fails, so callers keep working without a login
 * service. requireLogin sends users who are not logged in to the login route through ARouter.
 * logout clears the manager's user, tells the app host and posts a LoginOutEvent.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.event.LoginOutEvent;
import com.lanmerio.fhcommondefinemodule.interfaces.ILoginManager;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.funhot.commonuimodule.R;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

public class LoginHelper {
    /**
     * The lookup is repeated on every call and nothing is cached.
     */
    private static ILoginManager getLoginManager(){
        ILoginManager iloginManager = null;
        try{
            // 通过反射获取登录服务
            Object model = AppContext.getAppHost().getSystemServiceHost();
            // The method is found by name with one String parameter and called with "login". Any
            // exception, such as a missing method, a null host or a failed cast, is swallowed and
            // leaves the result null.
            Method method = model.getClass().getMethod("getFHSystemService", String.class);
            iloginManager = (ILoginManager) method.invoke(model, "login");
        }catch(Exception ex){}

        return iloginManager;
    }

    public static boolean isLogin() {
        boolean isLogin = false;

        ILoginManager iloginManager = getLoginManager();

        if(iloginManager != null){
            isLogin = iloginManager.getIsLogin();
        }else{
            isLogin = false;
        }

        return isLogin;
    }

    /**
     * Returns true when logged in. Otherwise it opens the login page and returns false, so callers
     * should drop their action when they get false.
     */
    public static boolean requireLogin(Context context, int fromModule) {
        if(!isLogin()){
            goLogin(context, fromModule);
            return false;
        }

        return true;
    }


    private static void goLogin(Context context, int fromModule) {
        // fromModule travels as the int extra "isFrom", so the login page can tell which module
        // sent the user.
        ARouter.getInstance().build("/business/login").withInt("isFrom", fromModule).navigation(context);
    }

    public static boolean loginWithWeChat(Context context, int fromModule){
        boolean isSuccess = false;
        ILoginManager iloginManager = getLoginManager();
        if(iloginManager != null){
            // Code 0 means success, 1 shows a "WeChat not installed" toast and 2 shows a "jump to
            // WeChat failed" toast. Any other code, or no manager at all, returns false without a
            // toast.
            int errorCode = iloginManager.logInWithWeChat(fromModule);
            switch (errorCode) {
                case 0:
                    isSuccess = true;
                    return isSuccess;
                case 1:
                    ToastUtils.showTypedToast(ActivityUtils.getString(R.string.ypbase_you_have_not_installed_wechat_please_install_it_first), ToastUtils.ToastType.ERROR);
                    return isSuccess;
                case 2:
                    ToastUtils.showTypedToast(ActivityUtils.getString(R.string.ypbase_jump_wechat_failure), ToastUtils.ToastType.ERROR);
                    return isSuccess;
            }
        }

        return isSuccess;
    }


    /**
     * The host's onLogout and the LoginOutEvent run even when no manager is found, so listeners
     * always hear about the logout.
     */
    public static void logout(Context context, int fromModule) {
        ILoginManager iloginManager = getLoginManager();
        if(iloginManager != null){
            iloginManager.clearUser();
        }

        AppContext.getAppHost().onLogout();
        EventBus.getDefault().post(new LoginOutEvent(fromModule));
    }


    /**
     * The string getters return "" instead of null when no manager is available.
     */
    public static String getUserAvatar(){
        ILoginManager iloginManager = getLoginManager();
        if(iloginManager != null){
            return iloginManager.getUserAvatar();
        }else{
            return "";
        }
    }

    public static String getUserToken(){
        ILoginManager iloginManager = getLoginManager();
        if(iloginManager != null){
            return iloginManager.getUserToken();
        }else{
            return "";
        }
    }

    public static String getUserId() {
        ILoginManager iloginManager = getLoginManager();
        if(iloginManager != null){
            return iloginManager.getUserId();
        }else{
            return "";
        }
    }

    /**
     * Unlike the string getters, this returns null when no manager is available, so callers must
     * check for null.
     */
    public static MemberInfoModel getUserModel(){
        ILoginManager iloginManager = getLoginManager();
        if(iloginManager != null){
            return iloginManager.getUserModel();
        }else{
            return null;
        }
    }

    /**
     * The model is dropped without notice when no login manager is found.
     */
    public static void setUserModel(MemberInfoModel memberInfoModel){
        ILoginManager iloginManager = getLoginManager();
        if(iloginManager != null){
            iloginManager.setUserModel(memberInfoModel);
        }
    }

}
