/*
 * Edits the logged-in member's profile through the app and checks the result on the server. setUp
 * creates a fresh member, logs in, waits for the Me tab to show the nickname, and opens the
 * profile screen by tapping that name. save() taps complete, waits for the under-review toast and
 * for the screen to finish, then returns the upload-config and profile calls in the order they
 * were made. The tests change the nickname, pick and crop a new avatar, or save with nothing
 * changed or with an empty nickname. tearDown destroys the profile screen before the main screen.
 */
package com.lanmerio.funhot.business.personalinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.crop.CropperActivity;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.me.Members;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import server.ApiServer;
import server.TestServer;

/**
 * Profile editing, opened from the Me tab's name, saving to the server stand-in: a nickname alone
 * in one request, a new avatar (picked, cropped) uploaded to the OSS stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    /**
     * Holds the picked image file, removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;
    private Members me;
    private ActivityController<MainActivity> main;
    private ActivityController<PersonalInfoActivity> screen;
    private PersonalInfoActivity personal;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        me = Members.create(server);
        main = MainScreen.open();
        MainScreen.login(server, me.phone);
        main.get().findViewById(R.id.main_nav_item_me_area).performClick();
        // Waiting for the nickname means the Me tab shows the logged-in member before its name is
        // tapped.
        TestServer.await(() -> me.nickname.equals(name()));
        main.get().findViewById(R.id.me_name_textView).performClick();
        // The intent recorded by the name tap is replayed to build a running profile screen.
        screen = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        personal = screen.get();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private String name() {
        TextView name = main.get().findViewById(R.id.me_name_textView);
        // Null when the main screen has no name view, so the polls in setUp and the tests just
        // keep waiting.
        return name == null ? null : name.getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses its own layout, so its text is read from that layout's text view; null
        // before any toast.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.vtoast_content)).getText().toString();
    }

    /**
     * Saves, waits for the answer and the screen to close, and goes back to the Me tab; the
     * upload config and profile calls made.
     */
    private List<String> save() throws Exception {
        // Counting requests first limits the returned calls to those this save causes.
        int mark = server.requests().size();
        personal.findViewById(R.id.personal_info_complete_button).performClick();
        TestServer.await(() -> personal.getString(R.string.under_review).equals(toast()));
        assertEquals(personal.getString(R.string.under_review), toast());
        // The screen closes 1.5 s on, by an Rx timer.
        TestServer.await(personal::isFinishing);
        assertTrue(personal.isFinishing());
        // The prefix "/" matches every path; removeIf then keeps only the upload-config and
        // profile calls, so other background requests don't change the expected list.
        List<String> calls = MainScreen.requestsSince(server, mark, "/");
        calls.removeIf(r -> !r.startsWith("/content/pre_send") && !r.startsWith("/member/modify_info"));
        // Pausing and resuming the main activity, as returning to it would, lets its resume
        // handling run again before the tests read the Me tab.
        main.pause().resume();
        return calls;
    }

    @Test
    public void aNicknameChangeReachesTheServerInOneRequestAndShows() throws Exception {
        assertEquals(me.phone, ((TextView) personal.findViewById(R.id.personal_info_phone_number)).getText().toString());
        ((EditText) personal.findViewById(R.id.personal_info_user_nick_name)).setText("新名字");
        List<String> calls = save();
        // A nickname alone needs no upload config, only the profile call.
        assertEquals("[/member/modify_info]", calls.toString());
        TestServer.await(() -> "新名字".equals(name()));
        // The server, read with the member's own token, holds the new nickname.
        assertEquals("新名字", me.call("member/get_member_info", "{}").getAsJsonObject().get("nickname").getAsString());
    }

    @Test
    public void anAvatarIsPickedCroppedUploadedAndShown() throws Exception {
        File picked = folder.newFile("picked.png");
        // An all-black 2048x1024 PNG for the gallery pick to return.
        ImageIO.write(new java.awt.image.BufferedImage(2048, 1024, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        personal.findViewById(R.id.personal_info_avatar_area).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(personal);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker with the file's URI, as a gallery app would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop intent is replayed into a CropperActivity, whose confirm button finishes it
        // with a result.
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btn_acropper).performClick();
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // That result is handed back to the profile screen as the crop screen's answer.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);

        List<String> calls = save();
        // The upload config comes before the profile call that stores the avatar URL.
        assertEquals("[/content/pre_send, /member/modify_info]", calls.toString());
        String avatar = me.call("member/get_member_info", "{}").getAsJsonObject().get("avatar").getAsString();
        // The avatar is a .jpg in the folder named u plus the member's id.
        assertTrue(avatar, avatar.matches("http://.*/funhot-pic/u" + me.id + "/\\w+\\.jpg"));
        try (InputStream in = new URL(avatar).openStream()) {
            // The uploaded bytes equal the cropped file, found by the uri extra of the crop
            // result.
            assertArrayEquals(Files.readAllBytes(new File(((Uri) cropped.getParcelableExtra("uri")).getPath()).toPath()), in.readAllBytes());
        }
        // The locally stored member picks up the new avatar too.
        TestServer.await(() -> avatar.equals(LoginHelper.getUserModel().getAvatar()));
        assertEquals(avatar, LoginHelper.getUserModel().getAvatar());
    }

    @Test
    public void nothingChangedOrNoNicknameIsNotSent() throws Exception {
        int mark = server.requests().size();
        personal.findViewById(R.id.personal_info_complete_button).performClick();
        // With nothing changed, the first tap only shows the no-update toast.
        assertEquals(personal.getString(R.string.personal_info_no_update), toast());
        ((EditText) personal.findViewById(R.id.personal_info_user_nick_name)).setText("");
        ((EditText) personal.findViewById(R.id.personal_info_user_description)).setText("new signature");
        Thread.sleep(500); // past the button's debounce, on the wall clock
        personal.findViewById(R.id.personal_info_complete_button).performClick();
        // An empty nickname is refused even though the signature changed.
        assertEquals(personal.getString(R.string.please_input_nickname), toast());
        ShadowLooper.idleMainLooper();
        // Neither tap sent a profile request, and the screen stays open.
        assertTrue(MainScreen.requestsSince(server, mark, "/member/modify_info").isEmpty());
        assertFalse(personal.isFinishing());
    }
}
