/*
 * Starts the InnoMain SDK with the stored member id, channel code, device code and teacher id, and
 * keeps its member id current after logins. init sets these values, then starts the SDK with a
 * callback that saves the returned open id through DeviceUtils, and then registers on the
 * EventBus; unInit unregisters. Successful login events that carry a user push a login action and
 * the member id into the SDK's value map.
 */
package com.lanmerio.funhot.common.manager;

import android.content.Context;
import android.content.ContextWrapper;

import com.inno.innosdk.pb.InnoMain;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhcommondefinemodule.enums.ManagerType;
import com.lanmerio.fhcommondefinemodule.event.LoginEvent;
import com.lanmerio.fhcommondefinemodule.interfaces.IInnoMainManager;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ServiceInitializer implements IInnoMainManager {
    private static String tag = ServiceInitializer.class.getSimpleName();

    @Override
    public boolean init(Context context) {
        // Takes the application-wide context from AppContext for every lookup below.
        ContextWrapper applicationContext = AppContext.getInstance().getContext();
        LogUtils.logInfoWithTag(tag, "init InnoMain, teacher_id=" + PrefsUtils.getString(applicationContext, "KEY_TEACHER_ID", "") + " memberId=" + PrefsUtils.getString(applicationContext, "key_user_id", ""));
        // Any exception while setting values or starting the SDK is swallowed, so init still
        // registers and returns true.
        try {
            InnoMain.setValueMap("member_id", PrefsUtils.getString(applicationContext, "key_user_id", ""));
            InnoMain.setValueMap("ch", DeviceUtils.getChannelCode(applicationContext));
            InnoMain.setValueMap("deviceCode", DeviceUtils.getImei(applicationContext));
            InnoMain.setValueMap("teacher_id", PrefsUtils.getString(applicationContext, "KEY_TEACHER_ID", ""));


            // The open id arrives through the callback and is saved against the application
            // context.
            InnoMain.startInno(applicationContext, "INNO_APP_ID", new InnoMain.CallBack() {
                public void getOpenid(String openId, int sendAuthRet, String errCode) {
                    LogUtils.logInfoWithTag(tag, "openid getted:" + openId);
                    DeviceUtils.saveOpenId(AppContext.getInstance().getContext().getApplicationContext(), openId);
                }
            });
        } catch (Exception e) {
        }

        EventBus.getDefault().register(this);
        return true;
    }

    public void unInit() {
        EventBus.getDefault().unregister(this);
    }

    public ManagerType getManagerType() {
        return ManagerType.kMTInnoMain;
    }

    /**
     * Delegates to DeviceUtils with the application context.
     */
    public String getTk() {
        return DeviceUtils.getRiskInfo(AppContext.getInstance().getContext());
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        // Failed logins and events without a user are skipped.
        if (loginEvent != null && loginEvent.getmUser() != null && loginEvent.ismLoginSuccessed()) {
            MemberInfoModel user = loginEvent.getmUser();
            LogUtils.logInfoWithTag(tag, "login succeed, update InnoMain info, teacherId=" + user.getMember_id());
            try {
                // Sends the login action together with the new member id; SDK exceptions are
                // swallowed.
                Map<String, Object> valueMap = new HashMap();
                valueMap.put("action", "login");
                valueMap.put("member_id", user.getMember_id());
                InnoMain.changeValueMap(valueMap);
            } catch (Exception e) {
            }
        }
    }

}
