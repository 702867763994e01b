/*
 * Robolectric tests for logging in against the test API server. They cover a phone number with the
 * captcha the server issued, a wrong captcha, a WeChat authorization answer fed through the WeChat
 * SDK's message channel, and logout from the settings screen. Login screens are built from the
 * intent LoginHelper.requireLogin starts, so they carry the app's own extras. requestCode fills in
 * the number, taps for a code and returns the code the server stored for PHONE, and tests check
 * LoginHelper and MemberInfoStore after the screen finishes.
 */
package com.lanmerio.funhot.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmerio.fhcommondefinemodule.event.LoginOutEvent;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.helpers.MemberInfoStore;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.setting.SettingActivity;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import server.ApiServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * An eleven-digit number; requestCode shows ten digits keep the code button disabled.
     */
    private static final String PHONE = "13800000001";
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the login screen the way the app does, through LoginHelper and the router. */
    private LoginActivity openLogin(int from) {
        // False means no member is logged in and a login screen was started; the test fails if a
        // member is still logged in.
        assertFalse(LoginHelper.requireLogin(app, from));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * setText fires the field's text watchers, which is how the buttons become enabled.
     */
    private static void type(LoginActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String requestCode(LoginActivity activity) throws Exception {
        TextView getCode = activity.findViewById(R.id.login_getcode_tv);
        // One digit short, so the code button stays disabled until the full number is typed.
        type(activity, R.id.login2_phone_edt, "1380000000");
        assertFalse(getCode.isEnabled());
        type(activity, R.id.login2_phone_edt, PHONE);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // Waits until the server has stored a code for the number and the button is disabled by
        // the running countdown.
        TestServer.await(() -> server.captchaFor(PHONE) != null && !getCode.isEnabled());
        return server.captchaFor(PHONE);
    }

    @Test
    public void phoneLoginWithTheServersCaptchaStoresTheMemberAndFinishes() throws Exception {
        LoginActivity activity = openLogin(6);
        String captcha = requestCode(activity);
        // The countdown runs once the server has sent the code.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView getCode = activity.findViewById(R.id.login_getcode_tv);
        assertEquals(app.getString(R.string.seconds_with_suffix, 60), getCode.getText().toString());
        type(activity, R.id.login_verifi_code_edt, captcha);
        activity.findViewById(R.id.login_confirm_img).performClick();
        // Login needs a server round trip, so the test waits for the screen to finish.
        TestServer.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(LoginHelper.isLogin());
        // The server answers this phone number with member id 1001, which is stored locally.
        assertEquals("1001", MemberInfoStore.loadMemberInfo().getMember_id());
    }

    @Test
    public void aWrongCaptchaLeavesTheMemberOutAndTheScreenOpen() throws Exception {
        LoginActivity activity = openLogin(1);
        String captcha = requestCode(activity);
        // Any code other than the real one; "1111" is used only when the real code is "0000".
        type(activity, R.id.login_verifi_code_edt, captcha.equals("0000") ? "1111" : "0000");
        TextView login = activity.findViewById(R.id.login_confirm_img);
        login.performClick();
        // The confirm button is disabled while the request runs and enabled again when the failure
        // comes back.
        assertFalse(login.isEnabled());
        TestServer.await(login::isEnabled);

        assertTrue(login.isEnabled());
        assertFalse(activity.isFinishing());
        assertFalse(LoginHelper.isLogin());
        // once the countdown ends, a corrected number can ask for a code again
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        // Retyping the number re-runs the enable check now that no countdown is running.
        type(activity, R.id.login2_phone_edt, "1380000000");
        type(activity, R.id.login2_phone_edt, PHONE);
        assertTrue(activity.findViewById(R.id.login_getcode_tv).isEnabled());
    }

    @Test
    public void aWeChatAnswerLogsInAndTheMeTabShowsTheMember() throws Exception {
        // Only third_login requests after this mark are checked.
        int mark = server.requests().size();
        ActivityController<MainActivity> controller = MainScreen.open();
        MainActivity main = controller.get();
        try {
            main.findViewById(R.id.main_nav_item_me_area).performClick();
            ShadowLooper.idleMainLooper();
            TextView name = main.findViewById(R.id.me_name_textView);
            // Tapping the name while logged out starts the login screen.
            name.performClick();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            // The tap sends the auth request; the test then plays the WeChat app's answer itself.
            activity.findViewById(R.id.wechat_login_img).performClick();

            // The WeChat app answers the auth request through the SDK's message channel, which
            // names no class: the SDK's own <package>.wxapi.WXEntryActivity.
            SendAuth.Resp resp = new SendAuth.Resp();
            // errCode 0 marks a successful answer carrying the auth code.
            resp.errCode = 0;
            resp.code = "wx-code-1";
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            args.bundle = bundle;
            // Reports the WeChat package name, so the answer appears to be sent from the WeChat
            // app.
            Context weChat = new ContextWrapper(app) {
                @Override
                public String getPackageName() {
                    return "com.tencent.mm";
                }
            };
            // send returns true once it has started an intent for this app.
            assertTrue(MMessageActV2.send(weChat, args));
            Intent answer = shadowOf(app).getNextStartedActivity();
            // The answer resolves to an activity alias; targetActivity names the class that is
            // built, which forwards the answer and finishes at once.
            ActivityInfo entry = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
            Activity wx = Robolectric.buildActivity(Class.forName(entry.targetActivity).asSubclass(Activity.class),
                    answer).create().get();
            assertTrue(wx.isFinishing());

            TestServer.await(activity::isFinishing);
            assertTrue(activity.isFinishing());
            // The auth code reached the server's third-party login endpoint.
            assertFalse(MainScreen.requestsSince(server, mark, "/member/third_login").isEmpty());
            String nickname = MemberInfoStore.loadMemberInfo().getNickname();
            main.findViewById(R.id.main_nav_item_me_area).performClick();
            // Switching back to the Me tab reloads it, showing the stored nickname.
            TestServer.await(() -> nickname.equals(name.getText().toString()));
            assertEquals(nickname, name.getText().toString());
        } finally {
            // Destroyed in finally so a failed assertion does not leave the screen open.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void logoutFromTheSettingsClearsTheMember() throws Exception {
        LoginActivity login = openLogin(1);
        type(login, R.id.login_verifi_code_edt, requestCode(login));
        login.findViewById(R.id.login_confirm_img).performClick();
        TestServer.await(LoginHelper::isLogin);
        // Registered only after login, so only the logout event is counted.
        LogoutEvents subscriber = new LogoutEvents();
        EventBus.getDefault().register(subscriber);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView logout = settings.findViewById(R.id.setting_log_out_button);
        assertTrue(logout.isShown());
        logout.performClick();
        TestServer.await(() -> !subscriber.events.isEmpty());
        EventBus.getDefault().unregister(subscriber);

        assertFalse(LoginHelper.isLogin());
        // Exactly one LoginOutEvent for one logout.
        assertEquals(1, subscriber.events.size());
    }

    /**
     * greenrobot EventBus finds onEventMainThread by its name and parameter type; that method must
     * be public, and it runs on the main thread, which is where the list is read.
     */
    public static class LogoutEvents {
        final List<LoginOutEvent> events = new ArrayList<>();

        public void onEventMainThread(LoginOutEvent event) {
            events.add(event);
        }
    }
}
