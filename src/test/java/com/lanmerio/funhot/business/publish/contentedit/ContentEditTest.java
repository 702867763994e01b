/*
 * Robolectric tests drive the image and video caption screens end to end against the test server
 * on 127.0.0.1. setUp points ARouter at this test's application and logs in. Helpers then open a
 * screen the way the app does: pictures go through the main screen's publish sheet, video through
 * an ARouter route. A test types a caption, presses post and waits on toasts. Each publishing test
 * reads the newest work back through the work list API and records its id, and tearDown deletes
 * those contents and destroys the main screen. Uploaded bytes are fetched back over HTTP and
 * compared with the files written.
 */
package com.lanmerio.funhot.business.publish.contentedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brivano.core.BrivaNoCore;
import com.brivano.core.TestMp4;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmerio.api.ApiClient;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhcommondefinemodule.model.PublishConfigModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.publish.PublishFragment;
import com.lanmerio.funhot.business.publish.setcover.SetCoverActivity;
import com.lanmerio.funhot.business.publish.video.preview.VideoPreviewActivity;
import com.lanmerio.funhot.business.work.self.api.WorkApi;
import com.lanmerio.funhot.common.oss.OssManager;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import server.ApiServer;
import server.TestServer;

/**
 * The caption screens as the app opens them, logged in, publishing to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentEditTest {
    /**
     * Each test gets a fresh directory that is removed afterwards, so tests can reuse names such
     * as v.mp4 and a.png without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared server from TestServer.get(); its port resolves relative object paths, and its
     * request log lets a test count the requests made after a mark.
     */
    private ApiServer server;
    private Application app;
    /**
     * Ids of works a test created; newestWork fills it and tearDown deletes each one, and JUnit
     * builds a new instance per test so it starts empty every time.
     */
    private final List<Integer> published = new ArrayList<>();
    /**
     * Set only by openImages, so it stays null in tests that open just the video screen and
     * tearDown then skips it.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // ARouter keeps the context of the first application this JVM started; each test has its own.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // Logging in before any screen opens lets the work list, pre-send and upload calls in
        // every test run as this account.
        MainScreen.login(server, "13800000002");
    }

    /** My works as the app fetches them from the server. */
    private List<HomeModel.HomeItemModel> myWorks() throws Exception {
        // A one-slot array, because the anonymous callback can only capture effectively final
        // locals; it ends up holding either the list on success or the status message on failure.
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
        // The callback may fire on another thread, so this polls until one of the two branches has
        // filled the slot; a status message then fails the cast below with a ClassCastException
        // instead of returning a list.
        TestServer.await(() -> result[0] != null);
        return (List<HomeModel.HomeItemModel>) result[0];
    }

    /** The text of the app's last toast (a custom view). */
    private static String toast() {
        // getLatestToast gives null when nothing was shown; the app's toasts carry a custom view,
        // so the text is read from its vtoast_content view.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.vtoast_content)).getText().toString();
    }

    /** The newest of my works, deleted from the server after the test: other tests meet the seed's. */
    private HomeModel.Content newestWork() throws Exception {
        // The first entry of the list is taken as the newest work, and an empty list throws here;
        // the id is recorded before any assertion so cleanup still runs if a later check fails.
        HomeModel.Content work = myWorks().get(0).getContent_info();
        published.add(work.getId());
        return work;
    }

    @After
    public void tearDown() {
        // the main screen's feed listens to events that other tests post
        if (mainScreen != null) {
            // Lifecycle steps go in the order pause, stop, destroy, as a real activity would
            // leave.
            mainScreen.pause().stop().destroy();
        }
        for (int id : published) {
            // blockingFirst waits for each deletion to finish, so the next test starts with the
            // server's seed works only.
            ApiClient.getInstance().getApiService().deleteContent(id).blockingFirst();
        }
    }

    private byte[] object(String url) throws Exception {
        // Source URLs from the server are absolute and used as they are; paths such as
        // /funhot-video/ plus a key are resolved against the test server's port, and
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url.startsWith("http") ? url : "http://127.0.0.1:" + server.getPort() + url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens the caption screen as the picker's Next does, the video SDK loaded first. */
    private VideoContentEditActivity openVideo(String path) {
        // The video library is loaded before the screen starts.
        BrivaNoCore.loadLibrary();
        // Under Robolectric navigation only records the started intent. getNextStartedActivity
        // then pops it, and setup runs create, start and resume. The 720 by 1280 extras match the
        // size of the videos the tests write.
        ARouter.getInstance().build("/business/videoContentEdit").withString(AppConstants.keyPublishVideoPath, path)
                .withInt(AppConstants.videoWidthExtra, 720).withInt(AppConstants.videoHeightExtra, 1280).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoContentEditActivity.class, intent).setup().get();
    }

    /**
     * From the main screen's publish sheet: the button's picker answers with the files, and the
     * sheet opens the image caption screen.
     */
    private ImageContentEditActivity openImages(int button, File... picked) throws Exception {
        mainScreen = MainScreen.open();
        MainActivity main = mainScreen.get();
        // Each click is followed by idling the main looper so that the sheet's dialog shows and
        // the pick button's launch is posted before it is read.
        main.findViewById(R.id.main_nav_item_publish).performClick();
        ShadowLooper.idleMainLooper();
        PublishFragment sheet = (PublishFragment) main.getSupportFragmentManager().findFragmentByTag("publishDialog");
        sheet.getDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // No picker runs: the test reads the intent the sheet started for a result and answers it
        // directly.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        // The first file makes the ClipData and the rest are added as items, so at least one file
        // must be passed or picked[0] throws.
        answer.setClipData(ClipData.newRawUri("", Uri.fromFile(picked[0])));
        for (int i = 1; i < picked.length; i++) {
            answer.getClipData().addItem(new ClipData.Item(Uri.fromFile(picked[i])));
        }
        // Activities recorded so far are dropped, so the next one read is the caption screen the
        // sheet starts on receiving the result.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, answer);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ImageContentEditActivity.class, intent).setup().get();
    }

    /** Writes an image of random pixels, which no encoding shrinks much. */
    private File image(String name, int width, int height, String format) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same pixels on every run; random RGB leaves little for PNG
        // compression, so 1200 by 1000 pixels at 3 bytes each is about 3.6 MB raw.
        Random random = new Random(1);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
        }
        File file = folder.newFile(name);
        ImageIO.write(image, format, file);
        return file;
    }

    private static void type(Activity activity, int text, int button, String caption) {
        ((EditText) activity.findViewById(text)).setText(caption);
        activity.findViewById(button).performClick();
    }

    /** Posts the caption and waits for the publish's last toast. */
    private void post(Activity activity, int text, int button, String caption) throws Exception {
        // Waits for at least two toasts beyond the count before posting; with 3 shown, it waits
        // until the count reaches 5, which covers the publish flow's final toast.
        int shown = ShadowToast.shownToastCount();
        type(activity, text, button, caption);
        TestServer.await(() -> ShadowToast.shownToastCount() > shown + 1);
    }

    private static int[] size(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth and outHeight are filled without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void twoImagesOneOverTwoMegabytesArePublishedAndInMyWorks() throws Exception {
        File small = image("small.png", 120, 90, "png");
        File big = image("big.png", 1200, 1000, "png");
        // Guards the premise: the file must really exceed the upload limit for the resize path to
        // run.
        assertTrue(big.length() > OssManager.MAX_PICTURE_BYTES);
        ImageContentEditActivity activity = openImages(R.id.publish_image_button, small, big);
        RecyclerView grid = activity.findViewById(R.id.content_edit_recyclerView);
        // The grid has one cell more than the two pictures picked.
        assertEquals(3, grid.getAdapter().getItemCount());
        post(activity, R.id.content_edit_editText, R.id.content_edit_post_button, "two pictures");
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.content_publish_success), toast());

        HomeModel.Content work = newestWork();
        assertEquals("two pictures", work.getTitle());
        assertEquals(2, work.getType());
        List<HomeModel.Source> sources = work.getContent_sources();
        // Small pictures go into the funhot-pic bucket under a u-plus-digits folder, with a
        // word-character name and the png extension kept.
        assertTrue(sources.get(0).getUrl(), sources.get(0).getUrl().matches(".*/funhot-pic/u\\d+/\\w+\\.png"));
        // The small picture is under the limit and must be uploaded byte for byte.
        assertArrayEquals(Files.readAllBytes(small.toPath()), object(sources.get(0).getUrl()));
        assertEquals(120, sources.get(0).getWidth());
        // the big one is halved once, to fit 2 MB as a PNG
        assertEquals(600, sources.get(1).getWidth());
        assertEquals(500, sources.get(1).getHeight());
        // The size is checked twice: once in the work's stored metadata and once by decoding the
        // header of the object actually uploaded.
        assertArrayEquals(new int[]{600, 500}, size(object(sources.get(1).getUrl())));
    }

    @Test
    public void aGifIsPublishedUnchanged() throws Exception {
        File gif = image("a.gif", 40, 30, "gif");
        ImageContentEditActivity activity = openImages(R.id.publish_gif_button, gif);
        // An empty caption is accepted, and the work's title is stored as an empty string.
        post(activity, R.id.content_edit_editText, R.id.content_edit_post_button, "");
        assertEquals(app.getString(R.string.content_publish_success), toast());

        HomeModel.Content work = newestWork();
        assertEquals(3, work.getType());
        assertEquals("", work.getTitle());
        HomeModel.Source source = work.getContent_sources().get(0);
        assertTrue(source.getUrl(), source.getUrl().endsWith(".gif"));
        assertEquals(40, source.getWidth());
        assertArrayEquals(Files.readAllBytes(gif.toPath()), object(source.getUrl()));
    }

    @Test
    public void aPictureGoneBeforePostingFailsThePublishAndSaysSo() throws Exception {
        File gone = image("gone.gif", 40, 30, "gif");
        ImageContentEditActivity activity = openImages(R.id.publish_gif_button, gone);
        // The picture is deleted after the screen has listed it but before posting, so the upload
        // step has nothing to read.
        assertTrue(gone.delete());
        type(activity, R.id.content_edit_editText, R.id.content_edit_post_button, "");
        // The post helper is not used here; the test waits for the failure text itself, since the
        // toast count on this path differs.
        TestServer.await(() -> app.getString(R.string.content_publish_fail).equals(toast()));
        assertEquals(app.getString(R.string.content_publish_fail), toast());
    }

    @Test
    public void aCaptionedVideoIsUploadedPublishedAndInMyWorks() throws Exception {
        String video = TestMp4.INSTANCE.write(folder.newFile("v.mp4"), 720, 1280, 0, 6000).getPath();
        VideoContentEditActivity activity = openVideo(video);
        ImageView cover = activity.findViewById(R.id.video_content_edit_video_cover);
        // a frame of the video is the default cover
        TestServer.await(() -> cover.getDrawable() != null);
        assertTrue(cover.getDrawable() != null);
        // cover edit opens the cover screen for a result, a tap on the cover the preview
        activity.findViewById(R.id.video_content_edit_cover_edit_button).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetCoverActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The cover screen receives a one-element path list holding just this video.
        assertEquals(Arrays.asList(video), edit.intent.getStringArrayListExtra(AppConstants.keyVideoPathList));
        cover.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The default passed is true, so this only passes if the screen explicitly puts false.
        assertFalse(preview.getBooleanExtra(AppConstants.bundleNeedNextExtra, true));

        // The caption is padded with spaces, and the stored title at the check below comes back
        // trimmed.
        post(activity, R.id.video_content_edit_editText, R.id.video_content_edit_post_button, "  my first video  ");
        // publishing leaves the app at once
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.content_publish_success), toast());

        HomeModel.Content work = newestWork();
        assertEquals("my first video", work.getTitle());
        HomeModel.Source source = work.getContent_sources().get(0);
        assertEquals(720, source.getWidth());
        assertEquals(1280, source.getHeight());
        assertTrue(source.getUrl(), source.getUrl().matches(".*/funhot-video/u\\d+/\\w+\\.mp4"));
        // Reads the same v.mp4 written above, so the uploaded object must equal the original file
        // exactly.
        assertArrayEquals(Files.readAllBytes(folder.getRoot().toPath().resolve("v.mp4")), object(source.getUrl()));
    }

    @Test
    public void captionsOf500CharactersAreRefusedOnBothScreens() throws Exception {
        // 500 letters with a space on each side make 502 characters, and 500 once trimmed, which
        // is still refused.
        String tooLong = " " + new String(new char[500]).replace('\0', 'a') + " ";
        // The request count is marked first so the final check can prove neither refusal reached
        // the pre_send endpoint.
        int mark = server.requests().size();
        VideoContentEditActivity video = openVideo(TestMp4.INSTANCE.write(folder.newFile("v.mp4"), 720, 1280, 0, 6000).getPath());
        type(video, R.id.video_content_edit_editText, R.id.video_content_edit_post_button, tooLong);
        assertEquals(app.getString(R.string.publish_content_too_long_tip), toast());
        assertFalse(video.isFinishing());

        ImageContentEditActivity images = openImages(R.id.publish_image_button, image("a.png", 20, 20, "png"));
        type(images, R.id.content_edit_editText, R.id.content_edit_post_button, tooLong);
        assertEquals(app.getString(R.string.publish_content_too_long_tip), toast());
        assertFalse(images.isFinishing());
        assertTrue(MainScreen.requestsSince(server, mark, "/content/pre_send").isEmpty());
    }

    @Test
    public void aTappedPictureIsPreviewedAndRemovingPicturesKeepsThePathsInStep() throws Exception {
        File a = image("a.png", 20, 20, "png");
        File b = image("b.png", 30, 30, "png");
        ImageContentEditActivity activity = openImages(R.id.publish_image_button, a, b);
        RecyclerView grid = activity.findViewById(R.id.content_edit_recyclerView);
        View post = activity.findViewById(R.id.content_edit_post_button);
        // Row 1 is the second picture, so the preview must open on page 1 of its pager.
        MainScreen.row(grid, 1).findViewById(R.id.content_edit_image_item_imageView).performClick();
        // imageWatcher and filePaths are private, so they are read by reflection.
        ImageWatcher watcher = (ImageWatcher) ActivityUtils.getFieldValue(activity, "imageWatcher");
        assertTrue(watcher.isShowing());
        assertEquals(1, ((ViewPager) watcher.getChildAt(0)).getCurrentItem());
        // back closes the preview first
        activity.onBackPressed();
        assertFalse(watcher.isShowing());
        assertFalse(activity.isFinishing());

        // Removing row 0 drops a, leaving filePaths as [b] and the grid with one picture plus its
        // extra cell, so posting stays enabled.
        MainScreen.row(grid, 0).findViewById(R.id.content_edit_image_item_close_button).performClick();
        assertEquals(Arrays.asList(b.getPath()), ActivityUtils.getFieldValue(activity, "filePaths"));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(post.isEnabled());

        // Removing the last picture leaves only the extra cell, and the post button is disabled.
        MainScreen.row(grid, 0).findViewById(R.id.content_edit_image_item_close_button).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(post.isEnabled());
    }

    @Test
    public void anUploadsKeyIsPathFileIdAndExtensionAndAVideoNeedsAFileId() throws Exception {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("type", 1);
        params.put("num", 1);
        // The pre-send call returns an upload config holding a path prefix and file ids, which the
        // upload builds its key from.
        PublishConfigModel model = ApiClient.getInstance().getApiService()
                .preSendContent(RequestEncoder.encodeArrayMap(params)).blockingFirst().getData();
        // a name without an extension gets the video's
        File clip = folder.newFile("clip");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        String key = OssManager.uploadVideo(model, clip.getPath(), null).blockingFirst();
        // Worked example: path prefix, then the first file id, then .mp4, because the file name
        // clip has no extension.
        assertEquals(model.getPath() + model.getFileIds().get(0) + ".mp4", key);
        assertArrayEquals(new byte[]{1, 2, 3}, object("/funhot-video/" + key));

        // The config is round-tripped through Gson JSON with fileIds removed, giving a model that
        // lacks that field.
        JsonObject json = new Gson().toJsonTree(model).getAsJsonObject();
        json.remove("fileIds");
        PublishConfigModel noIds = new Gson().fromJson(json, PublishConfigModel.class);
        // blockingFirst with a default returns none when the upload completes without emitting a
        // key.
        assertEquals("none", OssManager.uploadVideo(noIds, clip.getPath(), null).blockingFirst("none"));
        // The failure toast is posted to the main thread, so the looper is idled before reading
        // it.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.fail_reason_video_config_is_null), toast());
    }
}
