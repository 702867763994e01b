/*
 * Robolectric tests for the main screen's bottom navigation, publish button and back key. Each
 * test gets a new MainActivity from MainScreen.open, and the test object itself is registered on
 * the default EventBus so its onEventMainThread methods record posted events in order. tearDown
 * unregisters before destroying the activity, and the shown helper finds whichever fragment is
 * visible.
 */
package com.lanmerio.funhot.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.lanmerio.fhcommondefinemodule.event.LoginEvent;
import com.lanmerio.fhcommondefinemodule.event.RefreshHomeFragmentEvent;
import com.lanmerio.fhcommondefinemodule.event.ShowBottomRedDotEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoPauseEvent;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.HomeFragment;
import com.lanmerio.funhot.business.login.LoginActivity;
import com.lanmerio.funhot.business.me.MeFragment;
import com.lanmerio.funhot.business.publish.PublishFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.ApiServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Filled in post order by the two subscriber methods.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        controller = MainScreen.open();
        main = controller.get();
        // Registered after the screen opens, so events posted while opening are not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    /**
     * greenrobot EventBus calls public methods named onEventMainThread on the main thread.
     */
    public void onEventMainThread(RefreshHomeFragmentEvent event) {
        events.add(event);
    }

    public void onEventMainThread(VideoPauseEvent event) {
        events.add(event);
    }

    /**
     * Returns the first visible fragment, or null when none is visible.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void tabsSwitchTheFragmentsAndTheAppsEventsSelectMeAndShowTheRedDot() {
        assertTrue(shown() instanceof HomeFragment);
        main.findViewById(R.id.main_nav_item_me_area).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof MeFragment);
        // Leaving Home posts a VideoPauseEvent, the first event recorded.
        assertTrue(events.get(0) instanceof VideoPauseEvent);

        main.findViewById(R.id.main_nav_item_home_area).performClick();
        // The first tap switches back to Home; the second, with Home already shown, posts the one
        // refresh event checked below.
        main.findViewById(R.id.main_nav_item_home_area).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(1, events.stream().filter(e -> e instanceof RefreshHomeFragmentEvent).count());

        // A LoginEvent selects the Me tab, and ShowBottomRedDotEvent(true) shows that tab's red
        // dot.
        EventBus.getDefault().post(new LoginEvent(null, true, 1, false));
        EventBus.getDefault().post(new ShowBottomRedDotEvent(true));
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof MeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_nav_item_me_redpoint).getVisibility());
    }

    @Test
    public void thePublishButtonAsksForALoginThenOpensThePublishSheet() throws Exception {
        main.findViewById(R.id.main_nav_item_publish).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The publish button passes isFrom 4 to the login screen.
        assertEquals(4, login.getIntExtra("isFrom", 0));

        MainScreen.login(server, "13800000001");
        main.findViewById(R.id.main_nav_item_publish).performClick();
        ShadowLooper.idleMainLooper();
        // After login the same tap shows the publish sheet as a dialog fragment tagged
        // "publishDialog".
        PublishFragment sheet = (PublishFragment) main.getSupportFragmentManager().findFragmentByTag("publishDialog");
        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());
        assertNotNull(sheet.getDialog().findViewById(R.id.publish_gif_button));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        // The first back only arms the exit; a second back right after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
