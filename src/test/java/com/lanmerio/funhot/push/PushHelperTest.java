/*
 * Exercises PushHelper's choice of push channel per device, its notification of received messages,
 * alias handling and the on/off switch. device sets Build.MANUFACTURER and, when given, the EMUI
 * version property, which together steer the choice of channel. setUp clears the static state of
 * PushAgent, PushManager and MiPushClient, so a registration from one test does not show in the
 * next. Each test calls initPush and reads back which channel registered: a non-empty token or id
 * marks a used channel, and an empty string or null marks an unused one.
 */
package com.lanmerio.funhot.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.igexin.sdk.PushManager;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.push.service.GTService;
import com.lanmerio.funhot.push.service.UmengPushService;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import server.ApiServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    /**
     * The message has an id and an extra with a link and a pushTaskId. The task id is the
     * preferences key under which a repeat delivery stores its time.
     */
    private static final String MESSAGE = "{\"id\":\"m1\",\"title\":\"New reply\",\"desc\":\"Someone answered you\","
            + "\"extra\":{\"url\":\"funhot://app/business/detail?id=7\",\"pushTaskId\":\"task_7\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the vendor stand-ins keep their state in statics, which outlive a test
        ReflectionHelpers.setStaticField(PushAgent.class, "instance", null);
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MiPushClient.class, "regId", null);
    }

    /**
     * MANUFACTURER is a static final field, so it is set by reflection. A null emui leaves the
     * version property untouched by this call.
     */
    private static void device(String manufacturer, String emui) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        if (emui != null) {
            ShadowSystemProperties.override("ro.build.version.emui", emui);
        }
    }

    /**
     * An empty registration id means Umeng was not registered.
     */
    private String umengToken() {
        return PushAgent.getInstance(app).getRegistrationId();
    }

    private String geTuiClientId() {
        return PushManager.getInstance().getClientid(app);
    }

    @Test
    public void xiaomiRegistersWithMiPushOnly() {
        device("Xiaomi", null);
        PushHelper.initPush(app);

        assertNotNull(MiPushClient.getRegId(app));
        assertEquals("", umengToken());
        assertEquals("", geTuiClientId());
    }

    @Test
    public void huaweiOnEmui41RegistersWithHmsGivenAnActivity() {
        device("HUAWEI", "EmotionUI_5.0.1");
        PushHelper.initPush(app);
        // Given only the application context, no HMS token is saved. Registration happens once
        // initPush receives an activity.
        assertEquals("", PushHelper.loadHuaweiToken(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushHelper.initPush(activity);

        assertFalse(PushHelper.loadHuaweiToken(app).isEmpty());
        assertEquals("", umengToken());
        assertEquals("", geTuiClientId());
        assertNull(MiPushClient.getRegId(app));
    }

    @Test
    public void otherDevicesUseUmengAndGeTuiInTheMainProcessOnly() {
        // EmotionUI_4.0 lies below the 4.1 named in the HMS test, so this Huawei device takes the
        // Umeng and GeTui path.
        device("HUAWEI", "EmotionUI_4.0");
        // The process list names the current pid as the ":push" process, so the first initPush
        // runs as if in the push process and registers only Umeng.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        PushHelper.initPush(app);

        assertFalse(umengToken().isEmpty());
        assertEquals("", geTuiClientId());

        // Renaming the same process info to the package name makes it the main process, and the
        // second initPush then registers GeTui.
        info.processName = app.getPackageName();
        PushHelper.initPush(app);

        assertFalse(geTuiClientId().isEmpty());
        assertNull(MiPushClient.getRegId(app));
        assertEquals("", PushHelper.loadHuaweiToken(app));
    }

    @Test
    public void aReceivedPushIsNotifiedOnceAcrossChannels() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        deliver(new Intent(app, UmengPushService.class).putExtra(UmengPushService.EXTRA_BODY, MESSAGE), UmengPushService.class);

        // The first delivery, through Umeng, posts one notification and leaves the task id's
        // stored time at its default of 0.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New reply", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Someone answered you", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        // The content intent, read back from its pending intent, is limited to the app's own
        // package. It carries the message JSON tagged with the channel that delivered it.
        assertEquals("com.lanmerio.yipai.intent.NOTIFICATION_OPENED", opened.getAction());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertTrue(opened.getStringExtra("com.lanmerio.yipai.PUSH_JSON").contains("\"pushChannel\":\"umeng\""));
        assertEquals(0L, PrefsUtils.get(app, "task_7", 0L));

        // the same message through GeTui only records its time
        deliver(new Intent(app, GTService.class).putExtra(GTService.EXTRA_PAYLOAD, MESSAGE), GTService.class);
        // The same message id arriving through GeTui posts nothing new, but it stores a time above
        // 0 under the task id.
        assertEquals(1, notifications.size());
        assertTrue((Long) PrefsUtils.get(app, "task_7", 0L) > 0);

        // messages that are not the app's own are dropped
        deliver(new Intent(app, GTService.class).putExtra(GTService.EXTRA_PAYLOAD, "{\"title\":\"no id\",\"desc\":\"x\"}"), GTService.class);
        deliver(new Intent(app, GTService.class).putExtra(GTService.EXTRA_PAYLOAD, "not json"), GTService.class);
        // A payload without an id and one that is not JSON both leave the count at one.
        assertEquals(1, notifications.size());
    }

    @Test
    public void theAliasAfterLoginReplacesTheLastOne() {
        device("Xiaomi", null);
        PushHelper.initPush(app);
        PushHelper.setAlias(app, "1001");
        PushHelper.setAlias(app, "1002");
        // Setting two aliases in a row leaves only the last one with MiPush.
        assertEquals(Collections.singletonList("1002"), MiPushClient.getAllAlias(app));

        // With a non-Xiaomi maker, initPush goes to Umeng and GeTui. Each platform caches its
        // alias under KEY_CURRENT_ALIAS followed by the platform name.
        device("samsung", null);
        PushHelper.initPush(app);
        PushHelper.setAlias(app, "1002");
        assertEquals("1002", PrefsUtils.get(app, PushHelper.KEY_CURRENT_ALIAS + PushHelper.UMENG_PLATFORM, ""));
        assertEquals("1002", PrefsUtils.get(app, PushHelper.KEY_CURRENT_ALIAS + PushHelper.GETUI_PLATFORM, ""));
    }

    @Test
    public void anAliasTheServerRefusesIsNotCachedAndGoesOutAgainAfterLogin() throws Exception {
        ApiServer server = TestServer.get();
        // mark records how many requests came before, so that only this test's /push/relation
        // posts are counted.
        int mark = server.requests().size();
        device("samsung", null);
        PushHelper.initPush(app);
        // The relation suffix marks the cache entry that is written only once the server accepts
        // the alias.
        String cached = PushHelper.KEY_CURRENT_ALIAS + PushHelper.UMENG_PLATFORM + PushRelationManager.relationSuffix;
        // Logged out, the server refuses it: the device token and both platforms' alias posts.
        PushHelper.setAlias(app, "1001");
        TestServer.await(() -> MainScreen.requestsSince(server, mark, "/push/relation").size() >= 3);
        MainScreen.login(server, "13800000001");
        // The refused alias left no cached value, so the same alias is not taken as already sent.
        assertEquals("", PrefsUtils.get(app, cached, ""));

        // After login, the same alias goes out again, and the server's acceptance fills the cache
        // with 1001.
        PushHelper.setAlias(app, "1001");
        TestServer.await(() -> "1001".equals(PrefsUtils.get(app, cached, "")));
        assertEquals("1001", PrefsUtils.get(app, cached, ""));
    }

    @Test
    public void theSwitchTurnsVendorPushOffAndOn() {
        device("HUAWEI", "EmotionUI_5.0.1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushHelper.initPush(activity);
        // initPush with an activity leaves the user's push setting on.
        assertTrue(UserPrefs.isPushNoticeEnabled(app));

        PushHelper.disablePush(activity);
        assertFalse(UserPrefs.isPushNoticeEnabled(app));
        // disablePush turns the setting off and clears the saved Huawei token. enablePush restores
        // both, and opens no screen while system notifications are on.
        assertEquals("", PushHelper.loadHuaweiToken(app));

        PushHelper.enablePush(activity);
        assertTrue(UserPrefs.isPushNoticeEnabled(app));
        assertFalse(PushHelper.loadHuaweiToken(app).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // with the system's notifications off, it sends the user to the app's settings
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // With system notifications off, enablePush starts the app-details settings screen.
        PushHelper.enablePush(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * handleIntent runs the service's work on the test thread, so any notification is posted
     * before deliver returns.
     */
    private static void deliver(Intent intent, Class<? extends android.app.IntentService> service) {
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }
}
