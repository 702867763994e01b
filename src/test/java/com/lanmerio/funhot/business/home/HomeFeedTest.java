/*
 * Robolectric tests that open the main screen against the shared test API server and check the
 * home feed RecyclerView. They cover the row layout used for each show type, the refresh and
 * paging requests with their time cursors, likes, hiding an item, the picture viewer and inline
 * video playback. openFeed stores the controller and feed for the test and waits for rows;
 * tearDown then pauses, stops and destroys that controller. setUp records the server's request
 * count so a test reads only requests made after it, and tests that publish delete their content
 * in a finally block so the seeded feed stays as the class comment describes.
 */
package com.lanmerio.funhot.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.DetailActivity;
import com.lanmerio.funhot.business.home.widget.BaseHomeItemLayout;
import com.lanmerio.funhot.business.home.widget.HomeImgItemLayout;
import com.lanmerio.funhot.business.home.widget.HomeLinkItemLayout;
import com.lanmerio.funhot.business.home.widget.HomePlayerController;
import com.lanmerio.funhot.business.home.widget.HomeVideoItemLayout;
import com.lanmerio.funhot.business.home.widget.HomeWebOneItemLayout;
import com.lanmerio.funhot.business.login.LoginActivity;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.me.Members;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;
import com.lanmerio.yipai.fhcommonui.multiimage.GridItemView;
import com.qukan.media.player.QkmPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.concurrent.TimeUnit;

import server.ApiServer;
import server.TestServer;

/**
 * The home feed from the app's start: the seeded feed, newest first, is the GIF (7), the web item
 * (6), the link (3), the pictures (2) and the video (1).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * The shared server from TestServer.get(); its state carries over between tests.
     */
    private ApiServer server;
    /**
     * Number of requests the server had seen before this test, used with MainScreen.requestsSince.
     */
    private int mark;
    /**
     * Null until openFeed runs; tearDown skips cleanup for tests that never opened the screen.
     */
    private ActivityController<MainActivity> controller;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        mark = server.requests().size();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Stores the controller and feed in fields so tearDown and the test body use the same screen,
     * and returns only after awaitRows sees rows.
     */
    private MainActivity openFeed() throws Exception {
        controller = MainScreen.open();
        feed = MainScreen.awaitRows(controller.get().findViewById(R.id.home_recycler_view));
        return controller.get();
    }

    @Test
    public void theFeedShowsTheServersContentsWithARendererPerShowType() throws Exception {
        MainActivity main = openFeed();
        // GIFs show as pictures (2), web items by type and display type (5 + 3 gives 8), the footer last.
        assertEquals("2,8,4,2,1,-10000", MainScreen.showTypes(feed));
        // Row 0 is the GIF (7), drawn with the picture layout, as its show type 2 says.
        assertTrue(MainScreen.row(feed, 0) instanceof HomeImgItemLayout);
        assertTrue(MainScreen.row(feed, 1) instanceof HomeWebOneItemLayout);
        HomeLinkItemLayout link = (HomeLinkItemLayout) MainScreen.row(feed, 2);
        assertEquals("一个链接", ((TextView) link.findViewById(R.id.home_link_tv)).getText().toString());
        BaseHomeItemLayout pictures = (BaseHomeItemLayout) MainScreen.row(feed, 3);
        assertEquals("两张图片", pictures.getTvTitle().getText().toString());
        assertEquals("热热", pictures.getTvAuthor().getText().toString());
        assertTrue(MainScreen.row(feed, 4) instanceof HomeVideoItemLayout);

        // A title opens the item's detail with the item handed on.
        pictures.getTvTitle().performClick();
        // The detail screen is started from the application's queue, not the activity's.
        Intent detail = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The content type 2 handed on matches the pictures item's show type.
        assertEquals(2, detail.getIntExtra("arp_content_type", 0));
        assertEquals(1, detail.getIntExtra("app_detail_from_type", 0));
        assertNotNull(detail.getParcelableExtra("arp_detail_content"));
    }

    @Test
    public void refreshesCountPagesDownAndMorePagesUpWithTheTimeCursors() throws Exception {
        MainActivity main = openFeed();
        // The end of the list asks for more; nothing older comes, so the footer hides.
        feed.scrollToPosition(5);
        // The footer's show type changes from -10000 to -10001 once the load-more answer brings
        // nothing older; await polls until then.
        TestServer.await(() -> MainScreen.showTypes(feed).endsWith(",-10001"));
        assertEquals("2,8,4,2,1,-10001", MainScreen.showTypes(feed));
        // After a new post, Home tapped again refreshes, 800 ms later, to a full first page.
        Members other = Members.create(server);
        // publish returns the new content id, used by the finally block to delete the post again.
        String work = other.publish("新的一条");
        try {
            main.findViewById(R.id.main_nav_item_home_area).performClick();
            // Advances the looper past the 800 ms delay so the scheduled refresh request is sent.
            ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
            TestServer.await(() -> MainScreen.showTypes(feed).endsWith(",-10000"));

            // Since the mark: the first page (op=2, page=-1), the load-more (op=1, page=1) and the
            // refresh (op=2, page=-2). Both later requests carry the same max_time and min_time
            // cursors, taken from the rows already shown.
            assertEquals(Arrays.asList(
                    "/content/recommend_list?op=2&page=-1",
                    "/content/recommend_list?op=1&page=1&max_time=1700000470&min_time=1700000100",
                    "/content/recommend_list?op=2&page=-2&max_time=1700000470&min_time=1700000100"),
                    MainScreen.requestsSince(server, mark, "/content/recommend_list"));
            // The new post enters at the top as a picture row, making six rows plus the footer.
            assertEquals("2,2,8,4,2,1,-10000", MainScreen.showTypes(feed));
            assertEquals("新的一条", ((BaseHomeItemLayout) MainScreen.row(feed, 0)).getTvTitle().getText().toString());
            // The refreshed page pages on: nothing older comes.
            feed.scrollToPosition(6);
            TestServer.await(() -> MainScreen.showTypes(feed).endsWith(",-10001"));
            assertEquals("2,2,8,4,2,1,-10001", MainScreen.showTypes(feed));

            // A failed refresh, which the presenter reports as null, keeps the rows.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Calls the view method directly with null, the value the presenter passes for a
                // failed refresh.
                if (fragment instanceof HomeFragment) ((HomeFragment) fragment).showTopItems(null);
            }
            assertEquals("2,2,8,4,2,1,-10001", MainScreen.showTypes(feed));
        } finally {
            other.call("content/delete?content_id=" + work, "{}");
        }
    }

    @Test
    public void aLikeChangesTheServersCount() throws Exception {
        // Logged in first, since the like goes to the server for a member.
        MainScreen.login(server, "13800000001");
        openFeed();
        // Row 3 is the pictures item, content id 2 on the server.
        TextView like = ((BaseHomeItemLayout) MainScreen.row(feed, 3)).getTvDz();
        int before = MainScreen.get(server, "content/get_num_info?content_id=2").get("like_num").getAsInt();
        // The current state is read first because the shared server may already hold a like from
        // an earlier run, so the expected count goes up or down by one.
        boolean liked = like.isSelected();
        like.performClick();
        int expected = before + (liked ? -1 : 1);
        TestServer.await(() -> like.isSelected() != liked);

        assertEquals(expected, MainScreen.get(server, "content/get_num_info?content_id=2").get("like_num").getAsInt());
        // A count of zero shows the placeholder text instead of a number.
        assertEquals(expected == 0 ? "赞" : String.valueOf(expected), like.getText().toString());
    }

    @Test
    public void theMoreMenuAsksForALoginThenHidesTheItem() throws Exception {
        MainActivity main = openFeed();
        View more = ((BaseHomeItemLayout) MainScreen.row(feed, 0)).getImgMore();
        more.performClick();
        // The popup is shown asynchronously, so the test waits for the application to report it.
        TestServer.await(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        assertEquals("不感兴趣", ((TextView) rows.getChildAt(0)).getText().toString());

        // Logged out, the tap opens the login screen and the row stays.
        rows.getChildAt(0).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // This entry passes isFrom 7; the publish button in MainActivityTest passes 4.
        assertEquals(7, login.getIntExtra("isFrom", 0));
        // Still five rows plus the footer: nothing was hidden while logged out.
        assertEquals(6, feed.getAdapter().getItemCount());

        // The same popup row is tapped again after login, and this time the item is hidden and the
        // popup closes.
        MainScreen.login(server, "13800000002");
        rows.getChildAt(0).performClick();
        TestServer.await(() -> feed.getAdapter().getItemCount() == 5);
        assertFalse(popup.isShowing());
        // The GIF row (show type 2) is gone and the web item now leads.
        assertEquals("8,4,2,1,-10000", MainScreen.showTypes(feed));
    }

    @Test
    public void aTappedPictureOpensTheViewerOnIt() throws Exception {
        Members author = Members.create(server);
        // One picture entry as escaped JSON inside the publish body, used three times to make a
        // three-picture post.
        String source = "{\\\"width\\\":640,\\\"height\\\":480,\\\"key\\\":\\\"seed/2a.jpg\\\"}";
        String id = author.publish("三张图片", "[" + source + "," + source + "," + source + "]");
        try {
            MainActivity main = openFeed();
            HomeImgItemLayout row = (HomeImgItemLayout) MainScreen.row(feed, 0);
            assertEquals("三张图片", row.getTvTitle().getText().toString());
            ((GridItemView) row.getMultiImages().getChildAt(1)).getImg().performClick();

            ImageWatcher watcher = main.getImageWatcher();
            assertTrue(watcher.isShowing());
            // The viewer's first child is a ViewPager holding all three pictures, opened on the
            // tapped one.
            assertEquals(3, ((ViewPager) watcher.getChildAt(0)).getAdapter().getCount());
            assertEquals(1, ((ViewPager) watcher.getChildAt(0)).getCurrentItem());
        } finally {
            author.call("content/delete?content_id=" + id, "{}");
        }
    }

    @Test
    public void aVideoPlaysInlineThroughThePlayerAndGoesFullScreen() throws Exception {
        // A connected mobile network makes the player show its data warning toast.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        String url = "http://127.0.0.1:" + server.getPort() + "/funhot-video/seed/1.mp4";
        // The shadow media player reports a 10,000 ms video with no preparation delay and signals
        // rendering start 1 ms in.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Registered for the exact URL the row's player is given, built from the server's port.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        MainActivity main = openFeed();

        // Settled with the video row in view, the list starts it.
        HomeVideoItemLayout row = (HomeVideoItemLayout) MainScreen.row(feed, 4);
        // A one-pixel scroll followed by a second of idle lets the list settle and start the video
        // row in view.
        feed.scrollBy(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The player is created lazily, so it is looked up on each call and is null until then.
        Supplier<QkmPlayerView> player = () -> row.getRlContainer().getPlayer() == null
                ? null : row.getRlContainer().getPlayer().getPlayer();
        TestServer.await(() -> player.get() != null && player.get().QkmIsPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, row.getRlContainer().getImgPlay().getVisibility());
        // The list controller records this row's container as the current player.
        assertEquals(row.getRlContainer(), controllerOf(main).getCurrentPlayer());
        // On mobile data the start warns once.
        String warning = main.getString(R.string.use_data_net_ing);
        // Counts only toasts whose content view shows the data warning text; exactly one means the
        // warning is not repeated.
        assertEquals(1, shadowOf(main.getApplication()).getShownToasts().stream().filter(t -> warning.equals(
                ((TextView) t.getView().findViewById(R.id.vtoast_content)).getText().toString())).count());

        // The portrait video goes full screen in the main screen's full-screen layer, and back.
        player.get().findViewById(R.id.home_video_fullscreen_img).performClick();
        // Runs the queued move of the player into the full-screen layer.
        ShadowLooper.idleMainLooper();
        ViewGroup layer = main.findViewById(R.id.main_full_screen_container);
        assertEquals(layer, player.get().getParent());
        // Back while full screen puts the player back in its row and leaves the activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(row.getRlContainer(), player.get().getParent());
        assertFalse(main.isFinishing());

        // Paused, a tap on the video shows the controls with the button still paused; it resumes.
        HomePlayerController video = row.getRlContainer().getPlayer();
        // The stop button pauses playback.
        video.getStopPlayImg().performClick();
        assertFalse(player.get().QkmIsPlaying());
        ((View) video.getProgressLayout().getParent()).performClick();
        // Tapping the video area shows the progress controls, and the button stays in the
        // not-selected state.
        assertEquals(View.VISIBLE, video.getProgressLayout().getVisibility());
        assertFalse(video.getStopPlayImg().isSelected());
        // Waits just over half a second of real time, not looper time, before the next tap.
        Thread.sleep(510);
        video.getStopPlayImg().performClick();
        TestServer.await(() -> player.get().QkmIsPlaying());
        assertTrue(player.get().QkmIsPlaying());
    }

    /**
     * Assumes the first fragment is the HomeFragment and reads its private "controller" field by
     * reflection.
     */
    private static HomeListController controllerOf(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        return ReflectionHelpers.getField(home, "controller");
    }
}
