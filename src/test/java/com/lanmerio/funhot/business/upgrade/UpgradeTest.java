package com.lanmerio.funhot.business.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhcommondefinemodule.model.UpdateInfoModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.setting.SettingActivity;
import com.lanmerio.funhot.business.upgrade.manager.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void anUpdateAnswerOpensTheDialogAndTheDownloadWritesTheApk() throws Exception {
        TestServer.get();
        List<UpdateInfoModel> answers = new ArrayList<>();
        UpgradeChecker.checkUpdate(new DataCallback<UpdateInfoModel>() {
            @Override
            public void onResult(UpdateInfoModel model) {
                answers.add(model);
            }

            @Override
            public void onStatus(int code, String msg) {
            }
        });
        TestServer.await(() -> !answers.isEmpty());
        UpdateInfoModel info = answers.get(0);
        assertTrue(info.isNeedUpdate());
        assertFalse(info.isForceUpdate());

        // As the main screen shows it: the left button only when the update is not forced.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<Boolean> installed = new ArrayList<>();
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setLeftHidden(info.isForceUpdate());
        dialog.setListener(new UpgradeDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                UpdateManager manager = new UpdateManager();
                manager.setListener(new UpdateManager.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        installed.add(true);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                manager.startDownload(activity, info.getUpdate_url(), "wuren", true, "");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.upgrade_left).getVisibility());
        dialog.getDialog().findViewById(R.id.upgrade_right).performClick();

        File apk = new File(AppConstants.funhotDir + "/wuren.apk");
        Intent[] install = new Intent[1];
        TestServer.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        TestServer.await(() -> !installed.isEmpty());
        assertEquals(1, installed.size());
        assertEquals(65536, apk.length());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
    }

    @Test
    public void aForcedUpdateHidesTheLeftButton() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setLeftHidden(true);
        dialog.show(activity.getSupportFragmentManager(), "");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.upgrade_left).getVisibility());
    }
}
