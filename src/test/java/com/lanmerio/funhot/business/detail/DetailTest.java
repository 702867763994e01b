/*
 * Drives the detail and reply-thread screens against the shared test server. Each test opens the
 * main screen, taps a feed row or routes by ids, and builds the started activity from the recorded
 * Intent. It then waits with TestServer.await until server answers reach the list. Lists are
 * compared as comma-joined row types from MainScreen.showTypes and as comment texts, and the
 * server's own comment pages are read back. Every built controller is kept so tearDown can end
 * each screen.
 */
package com.lanmerio.funhot.business.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.reply.ReplyCommentActivity;
import com.lanmerio.funhot.business.h5.action.BaseUrlAction;
import com.lanmerio.funhot.business.detail.video.widget.VideoDetailItemLayout;
import com.lanmerio.funhot.business.home.widget.BaseHomeItemLayout;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.me.Members;
import com.lanmerio.funhot.common.util.DetailNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.ApiServer;
import server.TestServer;

/**
 * A content's detail opened from the feed (rows: 0 the GIF, 2 the link, 3 the pictures, 4 the
 * video). The link (3) holds eleven comments of its author 1001; the pictures (2) a comment of
 * 1002 with one reply; each test writes only on its member's own contents.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * TemporaryFolder gives each test a fresh directory, deleted afterwards, for the image files
     * it writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;
    /**
     * Every activity built in a test is recorded here, in the order it was built, so tearDown can
     * take each one through pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        // Runs whatever is still posted to the main looper before the screens are torn down.
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    /** Taps the title of a feed row and opens the detail it starts, its first comments loaded. */
    private DetailActivity openDetail(int feedRow) throws Exception {
        ActivityController<MainActivity> main = MainScreen.open();
        controllers.add(main);
        // The feed must have rows before one of them can be tapped.
        RecyclerView feed = MainScreen.awaitRows(main.get().findViewById(R.id.home_recycler_view));
        ((BaseHomeItemLayout) MainScreen.row(feed, feedRow)).getTvTitle().performClick();
        // The title click only queues the start; idling lets it post, and start() then builds the
        // detail from the recorded Intent.
        ShadowLooper.idleMainLooper();
        DetailActivity detail = start(main.get(), DetailActivity.class);
        RecyclerView list = list(detail);
        // Comments come after a row 2; none, once the server said there is no further page.
        HomeModel.HomeItemModel item = detail.getIntent().getParcelableExtra("arp_detail_content");
        // The feed item handed over in the "arp_detail_content" extra tells whether the content
        // has any comments.
        boolean none = item.getContent_info().getComment_num() == 0;
        // The private detailPresenter is read by reflection. With no comments, the test waits for
        // its hasMore flag to turn false. Otherwise it waits for a type 2 row between commas.
        Object comments = ActivityUtils.getFieldValue(detail, "detailPresenter");
        TestServer.await(() -> none ? !(Boolean) ActivityUtils.getFieldValue(comments, "hasMore") : MainScreen.showTypes(list).contains(",2,"));
        return detail;
    }

    private <T extends Activity> T start(Activity from, Class<T> screen) {
        // Takes the next start recorded on the application; the assertion fails if the screen
        // started a different activity, and a missing start fails on getComponent.
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        controllers.add(c);
        return c.get();
    }

    private static RecyclerView list(Activity screen) {
        // A detail keeps its rows in video_detail_recycler_view; any other activity, such as the
        // reply thread, is read through detail_comment_recycler_view.
        return screen.findViewById(screen instanceof DetailActivity ? R.id.video_detail_recycler_view : R.id.detail_comment_recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The comments of the list's rows, in order; a thread's top comment first. */
    private static List<String> comments(RecyclerView list) {
        // In a thread the top comment has type 1 and replies type 2, so both count there; in a
        // detail only type 2 rows are comments, and headers such as 6 or 3 are skipped.
        boolean thread = list.getId() == R.id.detail_comment_recycler_view;
        List<String> comments = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            if (type == 2 || thread && type == 1) comments.add(text(MainScreen.row(list, i), R.id.detail_comment_content));
        }
        return comments;
    }

    /** Lets the 500 ms the app's buttons ignore repeated taps for pass. */
    private static void pastDebounce() throws InterruptedException {
        // The idle runs posted work on the looper's virtual clock, while the sleep lets 510 ms of
        // real time pass, 10 ms beyond the window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(510);
    }

    /** Types a comment into the screen's comment box, laid out wide enough to tap, and sends it. */
    private static void send(Activity screen, String comment) throws InterruptedException {
        pastDebounce();
        EditText box = screen.findViewById(R.id.comment_content);
        // The box must span more than half the window, so a collapsed input row fails here rather
        // than silently at the click.
        assertTrue(box.getWidth() > screen.getWindow().getDecorView().getWidth() / 2);
        box.setText(comment);
        screen.findViewById(R.id.comment_send).performClick();
    }

    private JsonObject page(String query) throws Exception {
        // Reads a comment page straight from the server, not through the app, so it can be
        // compared with the screen.
        return MainScreen.get(server, "comment/list?" + query);
    }

    @Test
    public void aFeedItemOpensWithTheServersCommentsAndPagesOnByTheLastCommentsId() throws Exception {
        // Records how many requests the server has seen, so requestsSince lists only those made
        // from here on.
        int mark = server.requests().size();
        DetailActivity detail = openDetail(2);
        RecyclerView list = list(detail);
        assertEquals("一个链接", text(MainScreen.row(list, 0), R.id.detail_link_tv));
        assertEquals("评论 (11)", text(MainScreen.row(list, 1), R.id.detail_content_comment_count));
        // The newest comment comes first, so the eleventh of the link's comments tops the list.
        assertEquals("链接评论11", comments(list).get(0));

        // At the end of the first ten the next page comes, then a "no more" row, and no further call.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        // Header rows 6 and 3, eleven comments (ten from page 1 and one from page 2), the no-more
        // row 7 and the -10001 footer; lists that still have pages end in -10000 instead.
        assertEquals("6,3,2,2,2,2,2,2,2,2,2,2,2,7,-10001", MainScreen.showTypes(list));
        assertEquals("链接评论1", comments(list).get(10));
        // The second request carries page=2 and last_comment_id=4, the id of the last comment on
        // the first page.
        assertEquals(Arrays.asList("/comment/list?page=1&content_id=3", "/comment/list?last_comment_id=4&page=2&content_id=3"),
                MainScreen.requestsSince(server, mark, "/comment/list"));
        detail.findViewById(R.id.commonui_page_back_iv).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theContentRowsHolderFollowsTheContentTypeAndAVideoPlaysInIt() throws Exception {
        // A video (1) with its comment and the reply under it, played by the detail itself as
        // the feed's player had not started; a GIF (3) shows as pictures (4).
        String url = "http://127.0.0.1:" + server.getPort() + "/funhot-video/seed/1.mp4";
        // Registers a 10 000 ms duration and no preparation delay for the video URL, so
        // Robolectric's media player can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        DetailActivity detail = openDetail(4);
        RecyclerView video = list(detail);
        assertTrue(MainScreen.row(video, 0) instanceof VideoDetailItemLayout);
        // detailContainer is only set once the detail holds a player, so the wait polls until it
        // exists and is playing.
        TestServer.await(() -> detail.detailContainer != null && detail.detailContainer.getPlayer().isPlaying());
        assertTrue(detail.detailContainer.getPlayer().isPlaying());
        // The video row fills the list: paging on to the no-more row waits for a scroll down.
        TestServer.await(() -> MainScreen.showTypes(video).contains(",2,"));
        video.scrollToPosition(video.getAdapter().getItemCount() - 1);
        TestServer.await(() -> MainScreen.showTypes(video).contains(",7,"));
        // The video row (1), the count header (3), one comment (2) and the no-more row (7) give
        // the first eight characters.
        assertEquals("1,3,2,7,", MainScreen.showTypes(video).substring(0, 8));
        assertEquals("小趣： 谢谢", text(MainScreen.row(video, 2), R.id.detail_second_comment_1_tv));
        RecyclerView gif = list(openDetail(0));
        // Content 0 is a GIF, and its first row uses the pictures type, 4.
        assertEquals(4, gif.getAdapter().getItemViewType(0));
        assertTrue(MainScreen.showTypes(gif).startsWith("4,3,"));
    }

    @Test
    public void theNoCommentRowStandsUntilAPostedCommentComesBackAndOneWithAPickedImageUploadsIt() throws Exception {
        MainScreen.login(server, "13800000002");
        DetailActivity detail = openDetail(0);
        RecyclerView list = list(detail);
        // With no comments yet, type 5 holds the comment place, ahead of the footer.
        assertEquals("4,3,5,-10001", MainScreen.showTypes(list));
        send(detail, "文字评论");
        TestServer.await(() -> comments(list).contains("文字评论"));
        // Once the posted comment comes back, row 5 gives way to the comment (2) and the no-more
        // row (7).
        assertEquals("4,3,2,7,-10001", MainScreen.showTypes(list));
        // The server holds exactly one comment on content 7, with the text that was sent.
        JsonArray onServer = page("content_id=7").getAsJsonArray("list");
        assertEquals(1, onServer.size());
        assertEquals("文字评论", onServer.get(0).getAsJsonObject().get("comment").getAsString());

        // The image button's picker answers with a file, which goes to the OSS stand-in first.
        File picked = folder.newFile("picked.png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picked);

        detail.findViewById(R.id.comment_pic_select).performClick();
        // The image button starts a GET_CONTENT picker for a result, which the test answers with
        // the file's path.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A plain path: Robolectric's legacy graphics decode no file descriptor for the preview.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked.getPath())));
        // A picked image makes its preview area visible before the comment is sent.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_pic_rl).getVisibility());
        send(detail, "图片评论");
        TestServer.await(() -> comments(list).contains("图片评论"));

        JsonObject comment = page("content_id=7").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("图片评论", comment.get("comment").getAsString());
        JsonObject source = comment.getAsJsonArray("content_sources").get(0).getAsJsonObject();
        // The server records the picture's 30 by 20 size, and the bytes served at the returned URL
        // must equal the file's.
        assertEquals(30, source.get("width").getAsInt());
        assertEquals(20, source.get("height").getAsInt());
        try (InputStream in = new URL(source.get("url").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
        // The new comment's row, third in the list, shows its image.
        assertEquals(View.VISIBLE, MainScreen.row(list, 2).findViewById(R.id.detail_comment_image).getVisibility());
    }

    @Test
    public void likesOfTheContentAndOfACommentChangeTheServersCountsBothWays() throws Exception {
        MainScreen.login(server, "13800000001");
        RecyclerView list = list(openDetail(2));
        TextView contentLike = MainScreen.row(list, 0).findViewById(R.id.detail_content_like);
        TextView commentLike = MainScreen.row(list, 2).findViewById(R.id.detail_comment_like);
        // Two rounds: the first flips both likes one way and the second flips them back, so the
        // server ends as it started, whatever that state was.
        for (int round = 0; round < 2; round++) {
            int likes = MainScreen.get(server, "content/get_num_info?content_id=3").get("like_num").getAsInt();
            int commentLikes = page("content_id=3").getAsJsonArray("list").get(0).getAsJsonObject().get("like_num").getAsInt();
            boolean liked = contentLike.isSelected();
            contentLike.performClick();
            // Waiting for the screen to change makes sure the server has answered before its
            // counts are read.
            TestServer.await(() -> contentLike.isSelected() != liked);
            String shown = commentLike.getText().toString();
            commentLike.performClick();
            TestServer.await(() -> !commentLike.getText().toString().equals(shown));
            // An already liked content is unliked, so the counts drop by one; otherwise they rise
            // by one.
            int step = liked ? -1 : 1;
            assertEquals(likes + step, MainScreen.get(server, "content/get_num_info?content_id=3").get("like_num").getAsInt());
            assertEquals(commentLikes + step, page("content_id=3").getAsJsonArray("list").get(0).getAsJsonObject().get("like_num").getAsInt());
            // The next round's taps must come after the debounce window, or the app would ignore
            // them.
            pastDebounce();
        }
    }

    @Test
    public void aReplyThreadOpensTakesRepliesToTheCommentAndToAReplyAndLeavingRefreshesTheDetail() throws Exception {
        MainScreen.login(server, "13800000002");
        DetailActivity detail = openDetail(3);
        RecyclerView list = list(detail);
        // Row 2, the first comment, opens its reply thread.
        MainScreen.row(list, 2).findViewById(R.id.detail_comment_reply).performClick();
        ReplyCommentActivity thread = start(detail, ReplyCommentActivity.class);
        RecyclerView replies = list(thread);
        TestServer.await(() -> MainScreen.showTypes(replies).contains(",2"));
        // The top comment first, then its single reply.
        assertEquals(Arrays.asList("图片真好", "谢谢夸奖"), comments(replies));

        send(thread, "再回一条");
        TestServer.await(() -> comments(replies).contains("再回一条"));
        // A new reply goes right after the top comment, ahead of the older reply.
        assertEquals("再回一条", comments(replies).get(1));
        // The reply button of a reply aims the next one at it.
        MainScreen.row(replies, 2).findViewById(R.id.detail_comment_reply).performClick();
        send(thread, "回复回复");
        TestServer.await(() -> comments(replies).contains("回复回复"));

        // On the server: a reply to the comment points at it twice; one to a reply keeps the root.
        JsonArray onServer = page("content_id=2&comment_id=14").getAsJsonArray("list");
        // The server lists comment 14's replies newest first: the reply to a reply, then the
        // reply.
        JsonObject replyToReply = onServer.get(0).getAsJsonObject();
        JsonObject reply = onServer.get(1).getAsJsonObject();
        assertEquals("回复回复", replyToReply.get("comment").getAsString());
        assertEquals(reply.get("comment_id").getAsInt(), replyToReply.get("rep_comment_id").getAsInt());
        assertEquals(14, replyToReply.get("ref_comment_id").getAsInt());
        assertEquals(14, reply.get("rep_comment_id").getAsInt());
        assertEquals(14, reply.get("ref_comment_id").getAsInt());

        // With no animation the row's holder, which showed one reply, is the one bound again.
        list.setItemAnimator(null);
        int mark = server.requests().size();
        // Leaving the thread makes the detail reload only the first page of its comments.
        thread.findViewById(R.id.commonui_page_back_iv).performClick();
        TestServer.await(() -> !MainScreen.requestsSince(server, mark, "/comment/list").isEmpty()
                && MainScreen.showTypes(list).contains(",2"));
        assertEquals(Arrays.asList("/comment/list?page=1&content_id=2"), MainScreen.requestsSince(server, mark, "/comment/list"));
        // The comment's row now shows its two latest replies, newest first, with the replying
        // member's name.
        assertEquals("热热： 回复回复", text(MainScreen.row(list, 2), R.id.detail_second_comment_1_tv));
        assertEquals(View.VISIBLE, MainScreen.row(list, 2).findViewById(R.id.detail_second_comment_2_tv).getVisibility());
        assertEquals("热热： 再回一条", text(MainScreen.row(list, 2), R.id.detail_second_comment_2_tv));
    }

    @Test
    public void aDetailAndAThreadOpenedByIdsAloneFetchWhatTheyShow() throws Exception {
        ActivityController<MainActivity> main = MainScreen.open();
        controllers.add(main);
        // Opens the detail from a content id, without a feed item to pass along.
        DetailNavigator.openDetail("3", 4);
        RecyclerView detail = list(start(main.get(), DetailActivity.class));
        TestServer.await(() -> MainScreen.showTypes(detail).contains(",2,"));
        assertEquals("一个链接", text(MainScreen.row(detail, 0), R.id.detail_link_tv));

        // A notice's thread, or the web page's comment action, names the comment alone.
        ARouter.getInstance().build("/business/detail/replycomment").withString("arp_content_id", "2")
                .withString("arp_comment_id", "14").withInt("arp_coment_from_type", 1).navigation();
        // Routed with only the content and comment ids, the thread fetches both the comment and
        // its replies.
        RecyclerView thread = list(start(main.get(), ReplyCommentActivity.class));
        TestServer.await(() -> MainScreen.showTypes(thread).contains(",2"));
        assertTrue(MainScreen.showTypes(thread).startsWith("1,3,2"));
        // Either footer may end the list, depending on whether the replies reached their last
        // page.
        assertTrue(MainScreen.showTypes(thread).endsWith(",-10000") || MainScreen.showTypes(thread).endsWith(",-10001"));
        assertEquals("图片真好", comments(thread).get(0));
        assertTrue(comments(thread).contains("谢谢夸奖"));
    }

    @Test
    public void theFirstReplyInAThreadOpenedFromAPageGoesUnderTheReplyCountHeader() throws Exception {
        // A new member with its own content keeps this test's writes away from the seeded data;
        // the finally block deletes that content again.
        Members author = Members.create(server);
        String work = author.publish("还没有回复");
        String comment = author.comment(work, "0", "等一条回复");
        try {
            ActivityController<MainActivity> main = MainScreen.open();
            controllers.add(main);
            MainScreen.login(server, author.phone);
            // The web page's comment action opens the thread by its ids, as a notice does.
            String params = URLEncoder.encode("{\"content_id\":" + work + ",\"comment_id\":" + comment + "}", "UTF-8");
            // The page action is given a goto URL whose params JSON, with the two ids, is
            // URL-encoded.
            new BaseUrlAction(null).handle("http://h/goto?target=comment&params=" + params);
            ReplyCommentActivity thread = start(main.get(), ReplyCommentActivity.class);
            RecyclerView replies = list(thread);
            TestServer.await(() -> comments(replies).contains("等一条回复"));
            send(thread, "第一条回复");
            TestServer.await(() -> comments(replies).contains("第一条回复"));
            assertEquals(Arrays.asList("等一条回复", "第一条回复"), comments(replies));
            // The first reply lands after the top comment (1) and the reply-count header (3).
            assertTrue(MainScreen.showTypes(replies), MainScreen.showTypes(replies).startsWith("1,3,2,"));
        } finally {
            author.call("content/delete?content_id=" + work, "{}");
        }
    }

    @Test
    public void aCommentPostedBeforeTheLastPageIsLoadedLeavesPagingOn() throws Exception {
        Members author = Members.create(server);
        String work = author.publish("十一条评论");
        // Eleven comments are one more than a first page holds, so a second page remains.
        for (int i = 1; i <= 11; i++) author.comment(work, "0", "评论" + i);
        try {
            MainScreen.login(server, author.phone);
            RecyclerView list = list(openDetail(0));
            // Ten comments loaded, and the -10000 footer means more pages remain.
            assertEquals("4,3,2,2,2,2,2,2,2,2,2,2,-10000", MainScreen.showTypes(list));
            send((Activity) list.getContext(), "新评论");
            TestServer.await(() -> MainScreen.showTypes(list).startsWith("4,3,2,2,2,2,2,2,2,2,2,2,2,"));
            // The posted comment is added on top, eleven comments are shown, and the footer still
            // says more remain, so paging stays on.
            assertEquals("4,3,2,2,2,2,2,2,2,2,2,2,2,-10000", MainScreen.showTypes(list));

            // Scrolled to the end, the list still brings the last page, then the "no more" row.
            assertEquals("新评论", comments(list).get(0));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestServer.await(() -> MainScreen.showTypes(list).contains(",7,"));
            // The last page brings the one remaining old comment: twelve comments, then the
            // no-more row and the -10001 footer.
            assertEquals("4,3,2,2,2,2,2,2,2,2,2,2,2,2,7,-10001", MainScreen.showTypes(list));
            // Index 11 is the last comment, the oldest one posted.
            assertEquals("评论1", comments(list).get(11));
        } finally {
            author.call("content/delete?content_id=" + work, "{}");
        }
    }
}
