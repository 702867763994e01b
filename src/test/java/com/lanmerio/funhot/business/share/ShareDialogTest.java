/*
 * Drives the share dialog from a settings screen against the test server and checks the send
 * intent it starts. install registers a package with the shadowed package manager, so the dialog
 * finds the app it shares to. share shows the dialog, runs a second of queued main-looper work,
 * taps one button, and then waits until an activity start is recorded.
 */
package com.lanmerio.funhot.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Intent share(Activity activity, int buttonId) throws Exception {
        ShareDialog.show(activity, 1, 1, 3, 1, null);
        // The latest dialog is taken before the looper runs, so the tap lands on the dialog just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(buttonId).performClick();
        Intent[] sent = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals. await returns once a started activity has been recorded.
        TestServer.await(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return sent[0];
    }

    @Test
    public void aContentSharedToWeChatReachesTheSendIntentWithTheServersLink() throws Exception {
        TestServer.get();
        // The send intent is addressed to this package, so the package is installed before
        // sharing.
        install("com.tencent.mm");
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        Intent sent = share(activity, R.id.common_share_dialog_wechat_share_button);
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("第一条视频", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the link's tail is checked, since the rest of the link comes from the test server.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/dist/app/share/index.html?id=1"));
    }
}
