/*
 * Opens the main screen against the test server, waits for the upgrade dialog that the server's
 * newer version brings up, and follows its download button to the install intent. dialogOf scans
 * the support fragment manager and returns the first UpgradeDialog, or null before one is added. A
 * forced update is then shown directly through showUpdateDialog(true, "") to check that the left
 * button hides. The finally block tears the screen down even when an assertion fails, so a failed
 * run leaves no live activity behind.
 */
package com.lanmerio.funhot.business.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private static UpgradeDialog dialogOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpgradeDialog) return (UpgradeDialog) fragment;
        }
        return null;
    }

    @Test
    public void theMainScreenOffersTheServersUpdateAndTheDownloadWritesTheApk() throws Exception {
        TestServer.get();
        ActivityController<MainActivity> controller = MainScreen.open();
        MainActivity main = controller.get();
        try {
            // The server's version is newer but not forced: both buttons show.
            TestServer.await(() -> dialogOf(main) != null && dialogOf(main).getDialog() != null);
            UpgradeDialog dialog = dialogOf(main);
            assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.upgrade_left).getVisibility());
            dialog.getDialog().findViewById(R.id.upgrade_right).performClick();

            File apk = new File(AppConstants.funhotDir + "/wuren.apk");
            Intent[] install = new Intent[1];
            TestServer.await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
            // The download is expected to write exactly 65536 bytes. The install intent must point
            // at that same file and carry the package-archive MIME type.
            assertEquals(65536, apk.length());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());

            // A forced update hides the left button.
            dialog.dismiss();
            // The old dialog is dismissed and the forced one is shown straight from the activity.
            // Idling the looper lets the fragment transaction commit before dialogOf looks the new
            // dialog up.
            main.showUpdateDialog(true, "");
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, dialogOf(main).getDialog().findViewById(R.id.upgrade_left).getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
