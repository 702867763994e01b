/*
 * Checks the Me tab against the running API server for a fresh member. Signed out, the name shows
 * the no-login text. After logging in it shows the member's nickname with the message dot hidden.
 * Once a second fresh member likes the member's work, both the Me dot and the tab's red point
 * show, and the messages row starts the message screen. The finally block deletes the work and
 * destroys the activity, so a failed assertion still leaves no work of this test on the shared
 * server.
 */
package com.lanmerio.funhot.business.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void theMeTabShowsTheMemberAndTheRedDotWhenTheServerHasNewMessages() throws Exception {
        ApiServer server = TestServer.get();
        Members me = Members.create(server);
        // Published before the app opens so the later like has a content id to target; the id goes
        // into the like JSON unquoted.
        String work = me.publish("my work");
        ActivityController<MainActivity> controller = MainScreen.open();
        MainActivity main = controller.get();
        try {
            main.findViewById(R.id.main_nav_item_me_area).performClick();
            ShadowLooper.idleMainLooper();
            TextView name = main.findViewById(R.id.me_name_textView);
            View dot = main.findViewById(R.id.me_message_red_dot);
            assertEquals(main.getString(R.string.no_login), name.getText().toString());

            MainScreen.login(server, me.phone);
            main.findViewById(R.id.main_nav_item_me_area).performClick();
            // The nickname only appears once the server has answered, so the test polls for it
            // instead of idling the looper once.
            TestServer.await(() -> me.nickname.equals(name.getText().toString()));
            assertEquals(me.nickname, name.getText().toString());
            assertEquals(View.GONE, dot.getVisibility());

            // A second new member, not the owner, likes the work; the Me tab is then tapped again
            // and the dot is polled for.
            Members.create(server).call("content/like", "{\"content_id\":" + work + ",\"op\":1}");
            main.findViewById(R.id.main_nav_item_me_area).performClick();
            TestServer.await(() -> dot.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, dot.getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.main_nav_item_me_redpoint).getVisibility());

            main.findViewById(R.id.me_message_area).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            me.call("content/delete?content_id=" + work, "{}");
            controller.pause().stop().destroy();
        }
    }
}
