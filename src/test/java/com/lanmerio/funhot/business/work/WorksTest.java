/*
 * Checks the own and another member's works screens, reached by tapping an author name in the main
 * feed, against the test server's data. openAuthorOf opens the main screen, waits for feed rows,
 * taps the author at a given position, asserts which activity was started, and builds that
 * activity from the recorded intent. Each controller it creates goes into a list, and tearDown
 * destroys them after every test. Rows are compared through MainScreen.showTypes, a comma-joined
 * string of show types, so a prefix check fixes the order of the first rows.
 */
package com.lanmerio.funhot.business.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.widget.BaseHomeItemLayout;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.work.other.OtherCenterActivity;
import com.lanmerio.funhot.business.work.self.MyWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import server.TestServer;

/**
 * My works and another member's works, reached from the feed's author names: member 1001 holds
 * the link (3) and the video (1), passed, and the rejected pictures (5); 1002 the GIF (7), the
 * web item (6) and the pictures (2).
 */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    /**
     * Used both to log in and to ask the server directly whether a work still exists after a
     * delete.
     */
    private ApiServer server;
    /**
     * Holds every screen a test opened, main and works screens alike, in the order they were
     * opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    /** Taps the author of the feed row at position and opens the screen it starts. */
    private <T extends Activity> T openAuthorOf(int position, Class<T> screen) throws Exception {
        ActivityController<MainActivity> main = MainScreen.open();
        controllers.add(main);
        RecyclerView feed = MainScreen.awaitRows(main.get().findViewById(R.id.home_recycler_view));
        ((BaseHomeItemLayout) MainScreen.row(feed, position)).getTvAuthor().performClick();
        // The started intent is only recorded, not run. The screen is then built from it, so
        // extras such as the member id arrive as they would in the app.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> works = Robolectric.buildActivity(screen, next).setup();
        controllers.add(works);
        return works.get();
    }

    @Test
    public void myWorksListByTabAndADeleteRemovesOneFromTheServer() throws Exception {
        // Logging in as this member before opening the feed makes row 2's author the logged-in
        // member, so MyWorkActivity opens.
        MainScreen.login(server, "13800000001");
        MyWorkActivity works = openAuthorOf(2, MyWorkActivity.class);
        RecyclerView list = MainScreen.awaitRows(works.findViewById(R.id.mywork_recycler_view));
        // The first three show types fix the header and tab layout of the default tab, and one's
        // own header shows its menu.
        assertTrue(MainScreen.showTypes(list).startsWith("3,4,1,"));
        assertEquals(View.VISIBLE, MainScreen.row(list, 0).findViewById(R.id.other_user_menu_ll).getVisibility());

        // The rejected tab reloads with status 2.
        MainScreen.row(list, 0).findViewById(R.id.other_no_pass_ll).performClick();
        // The rejected tab reloads asynchronously, so the test polls until the second row has
        // turned to type 2.
        TestServer.await(() -> MainScreen.showTypes(list).startsWith("3,2,"));
        assertEquals("未通过的图片", ((BaseHomeItemLayout) MainScreen.row(list, 1)).getTvTitle().getText().toString());

        ((BaseHomeItemLayout) MainScreen.row(list, 1)).getTvDelete().performClick();
        ShadowLooper.idleMainLooper();
        // The confirm dialog is the first fragment on the works screen, and its exit button
        // confirms the delete.
        DialogFragment confirm = (DialogFragment) works.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.exit_confirm_dialog_exit_button).performClick();
        // The last work gone, the empty placeholder (10) stands under the header.
        TestServer.await(() -> MainScreen.showTypes(list).startsWith("3,10,"));
        // Header, placeholder and one further row make a count of three.
        assertEquals(3, list.getAdapter().getItemCount());
        // Asking the server for content 5 returns null, which shows the delete reached the server
        // and not only the list.
        assertNull(MainScreen.get(server, "content/get_content_info?content_id=5"));
        works.findViewById(R.id.commonui_page_back_iv).performClick();
        assertTrue(works.isFinishing());
    }

    @Test
    public void anotherMembersWorksListWhatTheServerHoldsForThem() throws Exception {
        // Without a login, row 3's author opens the other member's screen, with member id 1002
        // passed in the intent.
        OtherCenterActivity other = openAuthorOf(3, OtherCenterActivity.class);
        assertEquals("1002", other.getIntent().getStringExtra("other_member_id"));
        RecyclerView list = MainScreen.awaitRows(other.findViewById(R.id.other_recycler_view));

        assertTrue(MainScreen.showTypes(list).startsWith("3,2,8,2,"));
        View header = MainScreen.row(list, 0);
        assertEquals("热热", ((TextView) header.findViewById(R.id.other_user_nickname_tv)).getText().toString());
        // Another member's header hides the menu that one's own header shows.
        assertEquals(View.GONE, header.findViewById(R.id.other_user_menu_ll).getVisibility());
        assertEquals("两张图片", ((BaseHomeItemLayout) MainScreen.row(list, 3)).getTvTitle().getText().toString());
        other.findViewById(R.id.commonui_page_back_iv).performClick();
        assertTrue(other.isFinishing());
    }
}
