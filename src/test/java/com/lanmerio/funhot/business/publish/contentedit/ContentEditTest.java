package com.lanmerio.funhot.business.publish.contentedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.InetAddresses;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brivano.core.BrivaNoCore;
import com.brivano.core.TestMp4;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.work.self.api.WorkApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import server.ApiServer;
import server.TestServer;

/**
 * The caption screens as the app opens them, logged in, publishing to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentEditTest.ShadowInetAddresses.class)
public class ContentEditTest {
    /**
     * Robolectric takes any name that resolves for a numeric address; a device, and the OSS SDK's
     * choice between an IP and a host name endpoint, take only literals.
     */
    @Implements(InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        public static boolean isNumericAddress(String address) {
            return com.google.common.net.InetAddresses.isInetAddress(address);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        MainScreen.login(server, "13800000002");
    }

    /** My works as the app fetches them from the server. */
    private List<HomeModel.HomeItemModel> myWorks() throws Exception {
        Object[] result = new Object[1];
        WorkApi.fetchWorkList(4, null, new DataCallback<HomeModel>() {
            @Override
            public void onResult(HomeModel model) {
                result[0] = model.getList();
            }

            @Override
            public void onStatus(int code, String msg) {
                result[0] = msg;
            }
        });
        TestServer.await(() -> result[0] != null);
        return (List<HomeModel.HomeItemModel>) result[0];
    }

    /** The text of the app's last toast (a custom view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.vtoast_content)).getText().toString();
    }

    private byte[] object(String url) throws Exception {
        try (InputStream in = new URL(url.startsWith("http") ? url : "http://127.0.0.1:" + server.getPort() + url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens the caption screen as the picker's Next does, the video SDK loaded first. */
    private VideoContentEditActivity openVideo(String path) {
        BrivaNoCore.loadLibrary();
        ARouter.getInstance().build("/business/videoContentEdit").withString(AppConstants.keyPublishVideoPath, path)
                .withInt(AppConstants.videoWidthExtra, 720).withInt(AppConstants.videoHeightExtra, 1280).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoContentEditActivity.class, intent).setup().get();
    }

    @Test
    public void aCaptionedVideoIsUploadedPublishedAndInMyWorks() throws Exception {
        String video = TestMp4.INSTANCE.write(folder.newFile("v.mp4"), 720, 1280, 0, 6000).getPath();
        VideoContentEditActivity activity = openVideo(video);
        ((EditText) activity.findViewById(R.id.video_content_edit_editText)).setText("  my first video  ");
        activity.findViewById(R.id.video_content_edit_post_button).performClick();
        assertEquals(app.getString(R.string.publishing), toast());
        assertTrue(activity.isFinishing());

        TestServer.await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(app.getString(R.string.content_publish_success), toast());

        HomeModel.Content work = myWorks().get(0).getContent_info();
        assertEquals("my first video", work.getTitle());
        HomeModel.Source source = work.getContent_sources().get(0);
        assertEquals(720, source.getWidth());
        assertEquals(1280, source.getHeight());
        assertTrue(source.getUrl(), source.getUrl().matches(".*/funhot-video/u\\d+/\\w+\\.mp4"));
        assertArrayEquals(Files.readAllBytes(folder.getRoot().toPath().resolve("v.mp4")), object(source.getUrl()));
    }
}
