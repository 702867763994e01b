package com.lanmerio.funhot.business.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.TestServer;

/**
 * A comment with an image, in the caption tests' setting (real bitmaps, the OSS client's host-name
 * endpoint): the picked file goes to the OSS stand-in, the comment to the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailImageCommentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final DetailTest screens = new DetailTest();

    @Before
    public void setUp() throws Exception {
        screens.setUp();
    }

    @After
    public void tearDown() {
        screens.tearDown();
    }

    @Test
    public void aCommentWithAPickedImageUploadsItAndComesBackFromTheServer() throws Exception {
        MainScreen.login(screens.server, "13800000002");
        DetailActivity detail = screens.openDetail(0);
        RecyclerView list = DetailTest.list(detail);
        File picked = folder.newFile("picked.png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picked);

        detail.findViewById(R.id.comment_pic_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_pic_rl).getVisibility());
        DetailTest.send(detail, "图片评论");
        TestServer.await(() -> DetailTest.comments(list).contains("图片评论"));

        JsonObject comment = screens.page("content_id=7").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("图片评论", comment.get("comment").getAsString());
        JsonObject source = comment.getAsJsonArray("content_sources").get(0).getAsJsonObject();
        assertEquals(30, source.get("width").getAsInt());
        assertEquals(20, source.get("height").getAsInt());
        try (InputStream in = new URL(source.get("url").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
        assertEquals(View.VISIBLE, MainScreen.row(list, 2).findViewById(R.id.detail_comment_image).getVisibility());
    }
}
