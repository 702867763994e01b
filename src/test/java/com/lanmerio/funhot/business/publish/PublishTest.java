/*
 * Runs the video publishing screens under Robolectric: the picker, the trim screen, the multi-clip
 * preview and the cover screen. The picker reads a content provider and a MediaExtractor shadow,
 * both filled from the static videos list. The trim screen is driven by touch drags on its range
 * view. Sample files come from TestMp4 in a per-test temporary folder. waitFor polls on the wall
 * clock while idling the main looper, since scans and exports finish on other threads, and
 * waitForNext takes the next started intent once one is recorded. Each export first deletes the
 * shared cut output file, so its length shows this run wrote it.
 */
package com.lanmerio.funhot.business.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.core.TestMp4;
import com.brivano.core.SVEncodeType;
import com.brivano.core.SVMediaExtractor;
import com.brivano.core.SVTimeRange;
import com.brivano.core.SVVideoConfiguration;
import com.brivano.core.jni.VideoData;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhcommondefinemodule.model.MediaInfo;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.choosevideo.ChooseVideoActivity;
import com.lanmerio.funhot.business.publish.contentedit.VideoContentEditActivity;
import com.lanmerio.funhot.business.publish.choosevideo.adapter.ChooseVideoAdapter;
import com.lanmerio.funhot.business.publish.cut.CutVideoActivity;
import com.lanmerio.funhot.business.publish.setcover.SetCoverActivity;
import com.lanmerio.funhot.business.publish.video.preview.VideoPreviewActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The publishing screens as the app starts them, on the native stand-in of the video SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Holds the generated sample videos, deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Rows of the shadowed MediaStore: title, path, duration, width, height, id. */
    static final List<Object[]> videos = new ArrayList<>();

    /**
     * Registered under the media authority; it answers the external video URI with one row per
     * videos entry and returns an empty cursor of the asked projection for any other URI.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return new MatrixCursor(projection);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media._ID});
            for (Object[] v : videos) {
                // Every row gets MIME video/mp4 and date added 0, even clip.avi; the other columns
                // come from the entry.
                cursor.addRow(new Object[]{v[0], v[1], "video/mp4", 0, v[2], v[3], v[4], v[5]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** As on a device, a file the extractor finds no track in can't be opened. */
    @Implements(MediaExtractor.class)
    public static class ShadowDeviceMediaExtractor extends ShadowMediaExtractor {
        /**
         * Replaces setDataSource(String): the base shadow loads any tracks registered for the
         * path, and a path with none throws, as a device's extractor does.
         */
        @Implementation(methodName = "setDataSource")
        protected void openPath(String path) throws IOException {
            setDataSource(path);
            if (getTrackCount() == 0) {
                throw new IOException("Failed to instantiate extractor.");
            }
        }
    }

    @Before
    public void setUp() {
        // Storage permissions, needed here because this test doesn't go through MainScreen.open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String mp4(String name, int width, int height, int durationMs) throws Exception {
        // Writes a generated MP4 of the given size and length into the temporary folder and
        // returns its path.
        return TestMp4.INSTANCE.write(folder.newFile(name), width, height, 0, durationMs).getPath();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Twenty seconds on the wall clock, since the scans and exports run on real threads and
        // not on the shadowed looper.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Idling each round runs whatever the background work posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // A one-cell array lets the lambda keep the intent, which getNextStartedActivity hands out
        // only once.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Follows a chain of private fields, e.g. activity, then its presenter, then the presenter's
     * player.
     */
    private static Object field(Object object, String... names) {
        for (String name : names) {
            object = ActivityUtils.getFieldValue(object, name);
        }
        return object;
    }

    @Test
    @Config(shadows = ShadowDeviceMediaExtractor.class)
    public void pickerListsTheVideosTheRulesKeepAndNextOpensTheCaptionScreen() throws Exception {
        String good = mp4("good.mp4", 1280, 720, 10000);
        String portrait = mp4("portrait.MP4", 1080, 1920, 20000);
        // Only good and portrait pass; each other entry differs from good in one way: 4 s long,
        // 1800001 ms long, 2560x1440, an .avi name, or a missing file, while hevc gets an HEVC
        // track below.
        videos.addAll(Arrays.asList(
                new Object[]{"good", good, 10000, 1280, 720, 1},
                new Object[]{"portrait", portrait, 20000, 1080, 1920, 2},
                new Object[]{"short", mp4("short.mp4", 1280, 720, 4000), 4000, 1280, 720, 3},
                new Object[]{"long", mp4("long.mp4", 1280, 720, 1800001), 1800001, 1280, 720, 4},
                new Object[]{"big", mp4("big.mp4", 2560, 1440, 10000), 10000, 2560, 1440, 5},
                new Object[]{"avi", mp4("clip.avi", 1280, 720, 10000), 10000, 1280, 720, 6},
                new Object[]{"hevc", mp4("hevc.mp4", 1280, 720, 10000), 10000, 1280, 720, 7},
                new Object[]{"gone", folder.getRoot() + "/gone.mp4", 10000, 1280, 720, 8}));
        for (Object[] v : videos) {
            String mime = "hevc".equals(v[0]) ? "video/hevc" : "video/avc";
            // Tracks are registered by path, so the extractor shadow finds one for every entry,
            // even the missing file.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource((String) v[1]),
                    MediaFormat.createVideoFormat(mime, (int) v[3], (int) v[4]), new byte[0]);
        }
        // the newest video can't be opened: it is left out and the scan goes on
        videos.add(new Object[]{"broken", folder.newFile("broken.mp4").getPath(), 10000, 1280, 720, 9});
        // The authority "media" makes MediaStore queries resolve to this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");

        // The picker only scans while storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChooseVideoActivity activity = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.choose_video_recy);
        // The scan runs off the main thread, so the test polls until the adapter has rows.
        waitFor("the scan", () -> list.getAdapter().getItemCount() > 0);
        List<MediaInfo> shown = ((ChooseVideoAdapter) list.getAdapter()).getMediaList();
        // the camera cell first, then the kept videos, newest (last row) first
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).isCamera());
        assertEquals(portrait, shown.get(1).filePath);
        assertEquals(good, shown.get(2).filePath);

        // With no video tapped, next carries portrait, the first video shown.
        activity.findViewById(R.id.choose_video_next_tv).performClick();
        Intent next = waitForNext(activity);
        assertEquals(VideoContentEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(portrait, next.getStringExtra(AppConstants.keyPublishVideoPath));
        assertTrue(next.hasExtra(AppConstants.videoWidthExtra) && next.hasExtra(AppConstants.videoHeightExtra));
        // The list is static, so it is cleared for any later test that reads the provider.
        videos.clear();
    }

    /**
     * Moves are relative: drag(v, 100, -20, -10) sends down at 100, moves at 80 and 70, and up at
     * 70, all at y 10.
     */
    private static void drag(View view, float x, float... moves) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (float move : moves) {
            x += move;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void trimmingARangeExportsItAndOpensTheCaptionScreen() throws Exception {
        MediaInfo media = new MediaInfo();
        media.filePath = mp4("a.mp4", 1920, 1080, 9200);
        // 9200 ms, so the 5 s minimum below is reached well short of the clip's start.
        media.duration = 9200;
        Intent intent = new Intent().putExtra(AppConstants.keyVideoChooseModel, media);
        CutVideoActivity activity = Robolectric.buildActivity(CutVideoActivity.class, intent).setup().get();
        // Lets the screen lay out before its views are measured.
        shadowOf(Looper.getMainLooper()).idle();

        // two drags of the right handle, the first as one move off its limit, the label's new
        // length laid out after each: the frame stays where the first left it and the second goes
        // on from there, and the clip kept is as long as the label says
        View range = activity.findViewById(R.id.cut_video_dragscaleview);
        // The editor sits in the presenter's player field.
        VideoEditor editor = (VideoEditor) field(activity, "presenter", "player");
        TextView label = activity.findViewById(R.id.cut_video_had_selected_time_tv);
        int right = range.getRight();
        for (int drag = 1; drag <= 2; drag++) {
            if (drag == 1) drag(range, range.getWidth() - 1, -40);
            else drag(range, range.getWidth() - 1, -20, -10, -10);
            shadowOf(Looper.getMainLooper()).idle();
            // Both drags move 40 px in total, so after drag n the right edge is 40 * n px to the
            // left.
            assertEquals(right - 40 * drag, range.getRight());
            SVTimeRange kept = editor.getSession().getClip(1).getTimeRange();
            // Only the label's digits are kept and 000 appended: a label of 8 s must match a kept
            // clip of 8000 ms.
            assertEquals(label.getText().toString().replaceAll("\\D", "") + "000", String.valueOf(kept.getEnd() - kept.getStart()));
        }
        // the right handle is dragged past the minimum in small steps: it stops at 5 s and keeps 5 s
        float[] steps = new float[30];
        // Thirty steps of -10 px add up to -300 px, enough to reach the 5 s minimum.
        Arrays.fill(steps, -10);
        drag(range, range.getWidth() - 1, steps);
        int width = range.getWidth();
        drag(range, range.getWidth() - 1, -50);
        shadowOf(Looper.getMainLooper()).idle();
        // A further 50 px drag leaves the width unchanged.
        assertEquals(width, range.getWidth());
        assertEquals("5", label.getText().toString().replaceAll("\\D", ""));
        SVTimeRange clip = editor.getSession().getClip(1).getTimeRange();
        assertEquals(0, clip.getStart());
        assertEquals(5000, clip.getEnd());

        // over 1280x720 the export re-encodes; Robolectric's MediaCodec gives no input surface, so
        // the software encoder does it
        ((SVVideoConfiguration) field(editor, "configuration")).setEncodeType(SVEncodeType.SW);
        // Deleted first, so a non-empty file after the export must come from it.
        new File(AppConstants.cutVideoFile).delete();
        activity.findViewById(R.id.cut_video_next_tv).performClick();
        Intent next = waitForNext(activity);
        // The message reports whether the file exists and its length, for a failed run.
        assertTrue(AppConstants.cutVideoFile + " " + new File(AppConstants.cutVideoFile).exists() + " " + new File(AppConstants.cutVideoFile).length(), new File(AppConstants.cutVideoFile).length() > 0);
        // The extras carry the source's 1920x1080, while the file itself is 1280 wide, as read
        // back below.
        assertEquals(1920, next.getIntExtra(AppConstants.videoWidthExtra, 0));
        assertEquals(1080, next.getIntExtra(AppConstants.videoHeightExtra, 0));
        assertTrue(activity.isFinishing());
        // the output reads back at the export's size, as long as the range
        VideoData out = new SVMediaExtractor().setDataSource(AppConstants.cutVideoFile);
        assertEquals(1280, out.getWidth());
        // 5000 ms, the trimmed range.
        assertEquals(clip.getEnd() - clip.getStart(), out.getDuration());

        // the caption screen shows a frame of it as the cover
        VideoContentEditActivity caption = Robolectric.buildActivity(VideoContentEditActivity.class, next).setup().get();
        ImageView cover = caption.findViewById(R.id.video_content_edit_video_cover);
        // The cover is set once a frame has been read, so the test polls for the drawable.
        waitFor("the cover", () -> cover.getDrawable() != null);
    }

    @Test
    public void previewPlaysAllClipsAndExports() throws Exception {
        // Two 720x1280 clips of 6000 and 5000 ms, so the editor's length is 11000 ms.
        Intent intent = new Intent().putStringArrayListExtra(AppConstants.bundleVideoPathListExtra,
                        new ArrayList<>(Arrays.asList(mp4("a.mp4", 720, 1280, 6000), mp4("b.mp4", 720, 1280, 5000))))
                .putExtra(AppConstants.bundleNeedNextExtra, true);
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        VideoEditor editor = (VideoEditor) field(activity, "presenter", "videoComposer");
        assertEquals(11000, editor.getVideoDuration());

        // Deleted first, as in the trim test, so the length check proves this export wrote it.
        new File(AppConstants.cutVideoFile).delete();
        activity.findViewById(R.id.video_preview_next).performClick();
        Intent next = waitForNext(activity);
        assertTrue(new File(AppConstants.cutVideoFile).length() > 0);
        assertEquals(720, next.getIntExtra(AppConstants.videoWidthExtra, 0));
        // Both clips are 720x1280, and the next screen gets that size.
        assertEquals(1280, next.getIntExtra(AppConstants.videoHeightExtra, 0));
    }

    private ActivityController<SetCoverActivity> buildCover(int durationMs) throws Exception {
        Intent intent = new Intent().putStringArrayListExtra(AppConstants.keyVideoPathList,
                new ArrayList<>(Arrays.asList(mp4(durationMs + ".mp4", 640, 360, durationMs))));
        return Robolectric.buildActivity(SetCoverActivity.class, intent).setup();
    }

    private SetCoverActivity openCover(int durationMs) throws Exception {
        return buildCover(durationMs).get();
    }

    @Test
    public void coverScreenReturnsTheSavedCoverPath() throws Exception {
        ActivityController<SetCoverActivity> screen = buildCover(8000);
        // a rotation destroys the first instance without finishing it
        SetCoverActivity rotated = screen.get();
        // Recreation destroys the first instance without finishing it, which must still unregister
        // it from EventBus.
        screen.recreate();
        assertFalse(EventBus.getDefault().isRegistered(rotated));
        SetCoverActivity activity = screen.get();
        activity.findViewById(R.id.set_cover_complete_tv).performClick();
        waitFor("the cover", activity::isFinishing);
        // The screen finishes with result code 100 and the cover path in its result intent.
        assertEquals(100, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(AppConstants.keyVideoCoverPath);
        assertEquals(AppConstants.tempDir + "videoCover.jpg", path);
        // The file at that path must have been written, not just named.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void coverStripHasOneFramePerSecondFromFiveToThirty() throws Exception {
        // Each case is {length in ms, expected frames}: 4000 gives 5 at the floor, 12400 gives 12
        // and 12600 gives 13 at the nearest second, and 40000 gives 30 at the cap.
        int[][] cases = {{4000, 5}, {12400, 12}, {12600, 13}, {40000, 30}};
        for (int[] c : cases) {
            // A new cover screen for each case, so one length's strip never affects another's.
            RecyclerView strip = openCover(c[0]).findViewById(R.id.set_cover_recyclerview);
            // header and footer cells around the frames
            assertEquals("frames for " + c[0] + " ms", c[1] + 2, strip.getAdapter().getItemCount());
        }
    }
}
