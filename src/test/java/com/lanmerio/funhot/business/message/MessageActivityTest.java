/*
 * Checks the notification list of a member whose work has two likers, eleven comments from one of
 * them and a reply from the other to the member's own comment. setUp builds all of this over HTTP
 * with fresh members, so nothing left on the shared server by another test appears in the list.
 * open() starts the main screen, logs in, taps Me and its messages row, then builds
 * MessageActivity from the recorded intent. Every activity controller is kept in a list so
 * tearDown can destroy it, and the work is then deleted as its owner. The tests check the rows,
 * the paging and the taps on a row; replying from a row; and the two fixed rows fed directly to
 * the activity.
 */
package com.lanmerio.funhot.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmerio.fhcommondefinemodule.model.NewMessageModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.DetailActivity;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.common.widget.CommentInputDialog;
import com.lanmerio.funhot.business.detail.reply.ReplyCommentActivity;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.me.Members;
import com.lanmerio.funhot.business.work.other.OtherCenterActivity;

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
 * The notifications screen, opened from the Me tab of a member whose work two others liked:
 * one of them left eleven comments, the other replied to the member's own comment.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private ApiServer server;
    /**
     * Three members per test: me owns the work, while liker and replier act on it.
     */
    private Members me, liker, replier;
    private String work, mine;
    /**
     * Ids of liker's comments in posting order, so comments.get(10) is the id of c11, the newest
     * of them.
     */
    private final List<String> comments = new ArrayList<>();
    /**
     * Every controller a test starts, destroyed in tearDown in start order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        me = Members.create(server);
        work = me.publish("my work");
        liker = Members.create(server);
        replier = Members.create(server);
        // Two likes, so the liked row has two names to show.
        for (Members m : new Members[]{liker, replier}) {
            m.call("content/like", "{\"content_id\":" + work + ",\"op\":1}");
        }
        // Rep comment id "0" makes these top-level comments. With the reply below, me has twelve
        // comment notifications: ten arrive on the first page and two on the next.
        for (int i = 1; i <= 11; i++) {
            comments.add(liker.comment(work, "0", "c" + i));
        }
        // me's own comment, which replier then answers; that reply is the newest notification.
        mine = me.comment(work, "0", "mine");
        replier.comment(work, mine, "re");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // Deletes the work with me's token, since only its owner made it.
        me.call("content/delete?content_id=" + work, "{}");
    }

    /** Logs in as member, taps Me and then its messages row; the notifications list. */
    private RecyclerView open(Members member) throws Exception {
        ActivityController<MainActivity> main = MainScreen.open();
        controllers.add(main);
        // Logging in first gives the Me tab a member whose messages row can be opened.
        MainScreen.login(server, member.phone);
        main.get().findViewById(R.id.main_nav_item_me_area).performClick();
        ShadowLooper.idleMainLooper();
        main.get().findViewById(R.id.me_message_area).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Robolectric only records the started intent, so it is replayed into a new controller to
        // get a running MessageActivity.
        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class, next).setup();
        controllers.add(messages);
        // The list lives in the MessageActivity, so its context is that activity in the tests
        // below.
        return messages.get().findViewById(R.id.message_recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads a comment endpoint as me and returns the answer's data object; Members.call throws if
     * the answer's code isn't 0.
     */
    private JsonObject commentPage(String path) throws Exception {
        return me.call(path, "{}").getAsJsonObject();
    }

    @Test
    public void listsTheLikesAndTheCommentNotificationsAndPagesOn() throws Exception {
        RecyclerView list = open(me);
        // More than three rows means comment rows have arrived after the two fixed rows.
        TestServer.await(() -> list.getAdapter().getItemCount() > 3);
        // The full type list is the failure message, so a wrong order shows every row.
        assertTrue(MainScreen.showTypes(list), MainScreen.showTypes(list).startsWith("1,2,0,0,"));
        // 13 = system row + liked row + ten comment rows + the last row, which paging later pushes
        // down.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("1条系统消息", text(MainScreen.row(list, 0), R.id.system_notification_description));
        String likers = text(MainScreen.row(list, 1), R.id.liked_notification_description);
        // Both members liked in setUp, so either order of their nicknames is accepted.
        assertTrue(likers, likers.equals(liker.nickname + "、" + replier.nickname + "赞了你的作品")
                || likers.equals(replier.nickname + "、" + liker.nickname + "赞了你的作品"));

        // Newest first: the reply shows the comment it answers, a comment the work's first picture.
        View reply = MainScreen.row(list, 2);
        assertEquals("re", text(reply, R.id.comment_notification_comment_content));
        assertEquals(replier.nickname, text(reply, R.id.commented_user_name));
        assertEquals("mine", text(reply, R.id.content_text));
        assertEquals("c11", text(MainScreen.row(list, 3), R.id.comment_notification_comment_content));

        // The end of the list asks for the next page from the last reply time, then for none.
        int mark = server.requests().size();
        // Row 12 is the last row; after the second page, 15 = 2 fixed rows + 12 comment rows + the
        // last row, with c2 at 12 and c1 at 13.
        MainScreen.row(list, 12);
        TestServer.await(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("c1", text(MainScreen.row(list, 13), R.id.comment_notification_comment_content));
        List<String> pages = MainScreen.requestsSince(server, mark, "/comment/new_list");
        // The second page must be asked for from a reply time, not from zero.
        assertFalse(pages.get(0), pages.get(0).contains("last_reply_time=0"));
        MainScreen.row(list, 14);
        // Scrolling to the new last row, position 14, and polling until its type becomes -10001
        // checks that no third page comes.
        TestServer.await(() -> list.getAdapter().getItemViewType(14) == -10001);
        assertEquals(-10001, list.getAdapter().getItemViewType(14));

        // Row 2 is the reply, so its avatar opens replier's page, identified by member id.
        MainScreen.row(list, 2).findViewById(R.id.commented_user_avatar).performClick();
        Intent other = shadowOf((MessageActivity) list.getContext()).getNextStartedActivity();
        assertEquals(OtherCenterActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(replier.id, other.getStringExtra("other_member_id"));
        // A reply opens its thread, under the comment it answers; a comment on the work its detail.
        MainScreen.row(list, 2).findViewById(R.id.content_area).performClick();
        Intent thread = shadowOf((MessageActivity) list.getContext()).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), thread.getComponent().getClassName());
        // The thread is keyed by mine, the comment the reply answers, and its top item carries the
        // reply text "re".
        assertEquals(mine, thread.getStringExtra("arp_comment_id"));
        assertEquals("re", ((CommentItem) thread.getSerializableExtra("arp_reply_top_content")).getCommentListBean().getComment());
        MainScreen.row(list, 3).findViewById(R.id.content_area).performClick();
        Intent detail = shadowOf((MessageActivity) list.getContext()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 3 is c11, a plain comment on the work, so its detail screen gets the work's id.
        assertEquals(work, detail.getStringExtra("arp_detail_content_id"));
    }

    @Test
    public void aReplyFromANotificationReachesTheServerAndRemovesTheRow() throws Exception {
        RecyclerView list = open(me);
        TestServer.await(() -> list.getAdapter().getItemCount() > 3);
        MessageActivity activity = (MessageActivity) list.getContext();
        // Row 3 holds c11, liker's newest comment.
        MainScreen.row(list, 3).findViewById(R.id.comment_notification_reply_button).performClick();
        ShadowLooper.idleMainLooper();
        // The input dialog is looked up by the tag "MessageActivity".
        CommentInputDialog dialog = (CommentInputDialog) activity.getSupportFragmentManager().findFragmentByTag("MessageActivity");
        ((EditText) dialog.getDialog().findViewById(R.id.comment_content)).setText("thanks");
        dialog.getDialog().findViewById(R.id.comment_send).performClick();

        // Once the reply is sent, c11's row is gone and c10 moves up into position 3.
        TestServer.await(() -> "c10".equals(text(MainScreen.row(list, 3), R.id.comment_notification_comment_content)));
        assertEquals("c10", text(MainScreen.row(list, 3), R.id.comment_notification_comment_content));
        String c11 = comments.get(10);
        // Reads c11's thread from the server to see the sent reply stored against it.
        JsonObject thread = commentPage("comment/list?content_id=" + work + "&comment_id=" + c11);
        JsonObject sent = thread.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("thanks", sent.get("comment").getAsString());
        assertEquals(c11, sent.get("rep_comment_id").getAsString());
        // The reply targets liker, the author of c11.
        assertEquals(liker.id, sent.get("rep_member_id").getAsString());
        // The notification is removed by its own request, which is awaited before the server's new
        // list is read.
        TestServer.await(() -> !MainScreen.requestsSince(server, 0, "/comment/delete_new_comment").isEmpty());
        // The trailing comma keeps an id such as 12 from matching inside 123.
        assertFalse(commentPage("comment/new_list?last_reply_time=0").toString().contains("\"comment_id\":" + c11 + ","));
    }

    @Test
    public void theFixedRowsStayAndTheLikedRowNamesTwoLikersAtMost() throws Exception {
        // A fresh member with no messages: the list holds only the two fixed rows and then a row
        // of type -10001.
        RecyclerView list = open(Members.create(server));
        TestServer.await(() -> list.getAdapter().getItemViewType(2) == -10001);
        assertEquals("1,2,-10001", MainScreen.showTypes(list));

        MessageActivity activity = (MessageActivity) list.getContext();
        // Notifications are handed straight to the activity here, without a server call.
        activity.onNewNotification(new com.google.gson.Gson().fromJson(new JsonParser().parse(
                "{\"is_show\":1,\"like_num\":3,\"members\":[{\"nickname\":\"A\"},{\"nickname\":\"B\"},{\"nickname\":\"C\"}]}"),
                NewMessageModel.class));
        // Of three likers, only the first two are named.
        assertEquals("A、B赞了你的作品", text(MainScreen.row(list, 1), R.id.liked_notification_description));
        assertEquals(View.VISIBLE, MainScreen.row(list, 1).findViewById(R.id.liked_notification_red_dot).getVisibility());
        activity.onNewNotification(new com.google.gson.Gson().fromJson("{\"is_show\":1,\"like_num\":1}", NewMessageModel.class));
        // With like_num 1 and no members, the row shows the plain label instead of names.
        assertEquals("点赞消息", text(MainScreen.row(list, 1), R.id.liked_notification_description));
    }
}
