/*
 * Checks the launch screen's delayed hand-off to the main screen while Robolectric's main looper
 * stands still until a test moves it. setUp grants the storage, network and phone-state
 * permissions, so the screen goes straight to its timer. Each test then advances the looper clock
 * by set amounts and reads the next started activity. The tests show that navigation fires at 500
 * ms with the launch extras, and that nothing starts if the screen finishes early or the launch
 * only brings the task to the front.
 */
package com.lanmerio.funhot.business.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.lanmerio.funhot.business.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void opensTheMainScreenWithTheLaunchExtrasHalfASecondAfterThePermissions() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("field_target_tab", 1);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        // At 400 ms the delay has not run out, so nothing has started. The next 100 ms brings the
        // total to 500 ms, where the main screen opens.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tab extra of 1 from the launch intent is passed on. The default of 0 would show that
        // it was lost.
        assertEquals(1, next.getIntExtra("field_target_tab", 0));
    }

    @Test
    public void finishingBeforeTheDelayCancelsTheNavigation() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The screen finishes right after setup, before the looper runs the delayed step. A full
        // second later, still nothing has started.
        controller.get().finish();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aLaunchThatBringsTheTaskToTheFrontJustFinishes() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only create is run, because the screen is expected to be finishing already after
        // onCreate. The later idle checks that no delayed navigation was left queued.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).create().get();

        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
