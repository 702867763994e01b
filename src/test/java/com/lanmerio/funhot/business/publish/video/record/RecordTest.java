package com.lanmerio.funhot.business.publish.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.brivano.core.BrivaNoCore;
import com.brivano.core.OnPlayerListener;
import com.brivano.core.SVEncodeType;
import com.brivano.core.SVMediaExtractor;
import com.brivano.core.SVRecorder;
import com.brivano.core.view.SureTextureView;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ClickUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhcommondefinemodule.interfaces.IFaceUManager;
import com.lanmerio.funhot.FHApp;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.VideoEditor;
import com.lanmerio.funhot.business.publish.dialog.ExitConfirmDialog;
import com.lanmerio.funhot.business.publish.video.preview.VideoPreviewActivity;
import com.rentevio.recordlib.b.RecordController;
import com.rentevio.recordlib.e.ClipInfo;
import com.rentevio.recordlib.view.MVideoSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TestServer;

/**
 * The record screen on the shadowed camera and the native stand-in of the video SDK. The clips'
 * lengths follow Robolectric's clock, which the tests move; the recorder, which stamps its frames
 * with the wall clock, is instrumented to read it too (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Before
    public void setUp() throws Exception {
        BrivaNoCore.loadLibrary();
        // each test starts Robolectric's clock and main looper anew: the taps of the last test
        // are forgotten, and ButterKnife's click guard, whose reset may have been left queued
        Field taps = ClickUtils.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((SparseArray<?>) taps.get(null)).clear();
        Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.set(null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // the microphone hands out its buffers at the pace it records them (44.1 kHz, 16 bit)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        if (screen != null) {
            SVRecorder recorder = (SVRecorder) field(screen.get(), "recorder", "recorder");
            screen.pause().stop().destroy();
            recorder.release();
        }
    }

    /**
     * Waits for the recorder's threads. The clock moves on meanwhile: a thread that read it just
     * before a jump has its next step due after the jump.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            idle(10);
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object field(Object object, String... names) {
        for (String name : names) {
            object = ActivityUtils.getFieldValue(object, name);
        }
        return object;
    }

    private ActivityController<RecordActivity> screen;

    private RecordActivity open() {
        screen = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = screen.get();
        // the device's display hands the preview its surface
        MVideoSurfaceView view = activity.findViewById(R.id.video_view);
        view.getTextureView().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Robolectric's MediaCodec takes no whole audio buffer: the software encoders record
        ((SVRecorder) field(activity, "recorder", "recorder")).setEncodeType(SVEncodeType.SW);
        return activity;
    }

    private static boolean recording(RecordActivity activity) {
        return (Boolean) field(activity, "isRecording");
    }

    private static void tap(RecordActivity activity, int id) {
        idle(600); // apart from the last tap
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shadowed camera sends no frames: a blank one is given as the device would, its preview
     * buffer (which the beauty mode draws) and the texture's new frame, once the camera is open.
     */
    private static void frame(Object recorder) {
        Camera camera = (Camera) field(recorder, "mCamera", "mCamera");
        if (camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ((SurfaceTexture.OnFrameAvailableListener) recorder).onFrameAvailable(null);
    }

    /** The clip's clock starts with the first camera frame that the recorder draws. */
    private static void waitForFirstFrame(RecordActivity activity) throws InterruptedException {
        Object recorder = field(activity, "recorder", "recorder");
        waitFor("the clip to start", () -> {
            frame(recorder);
            return recording(activity) && (Long) field(recorder, "mStartTime") != 0;
        });
    }

    /** Records one clip of ms on the clock, the device's frames running to its end, and returns its file. */
    private static String record(RecordActivity activity, long ms) throws InterruptedException {
        // recordedTime keeps the last clip's length until this clip reports; the total moves on
        long stored = (Long) field(activity, "recorder", "clipDuration");
        tap(activity, R.id.btn_shot);
        waitForFirstFrame(activity);
        idle(ms);
        // the device's frames go on to the clip's end
        Object recorder = field(activity, "recorder", "recorder");
        waitFor("the clip's end", () -> {
            frame(recorder);
            return (Long) field(recorder, "mStopTime") - (Long) field(recorder, "mStartTime") >= ms
                    && (Long) field(activity, "recorder", "clipDuration") - stored >= ms;
        });
        String path = ((ClipInfo) field(activity, "recorder", "segmentRecorder")).getPath();
        activity.findViewById(R.id.btn_shot).performClick();
        waitFor("the clip to stop", () -> !recording(activity));
        assertTrue(new File(path).length() > 0);
        return path;
    }

    private static void deleteLastClip(RecordActivity activity) {
        tap(activity, R.id.btn_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ExitConfirmDialog dialog = (ExitConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(RecordActivity.TAG);
        // the dialog's second button, labelled OK, deletes
        TextView ok = dialog.getDialog().findViewById(R.id.exit_confirm_dialog_cancel_button);
        assertEquals(activity.getString(R.string.confirm), ok.getText().toString());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForPreview(RecordActivity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("the preview", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(VideoPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra(AppConstants.bundleNeedNextExtra, false));
        return next[0];
    }

    @Test
    public void recordsClipsDeletesTheLastAndFinishOpensThePreviewWithTheClips() throws Exception {
        RecordActivity activity = open();
        String first = record(activity, 6000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_finish).getVisibility());
        record(activity, 2000);
        deleteLastClip(activity);
        String third = record(activity, 3000);

        tap(activity, R.id.btn_finish);
        Intent next = waitForPreview(activity);
        assertEquals(Arrays.asList(first, third), next.getStringArrayListExtra(AppConstants.bundleVideoPathListExtra));

        // the preview reads both clips back at the recorded size (720 wide, high as the screen's
        // aspect), as long as the recorded time
        long recorded = (Long) field(activity, "recorder", "clipDuration");
        ActivityController<VideoPreviewActivity> previewScreen = Robolectric.buildActivity(VideoPreviewActivity.class, next).setup();
        VideoPreviewActivity preview = previewScreen.get();
        VideoEditor editor = (VideoEditor) field(preview, "presenter", "videoComposer");
        for (int i = 1; i <= 2; i++) {
            assertEquals(720, editor.getSession().getClip(i).getWidth());
            assertEquals(1040, editor.getSession().getClip(i).getHeight());
        }
        // the timer counts the recorded time in 20 ms steps: within a frame a clip
        assertEquals(recorded, editor.getVideoDuration(), 2 * 33);
        List<String> events = new ArrayList<>();
        OnPlayerListener listener = new OnPlayerListener() {
            public void willStartPlay() {}
            public void didStartPlay() {}
            public void willStopPlay() {}
            public void didStopPlay() {}
            public void frame(long time, int texture) { events.add("frame"); }
            public void onPlayerError(int code) { events.add("error"); }
        };
        editor.getSession().setOnPlayerListener(listener);
        ((SureTextureView) preview.findViewById(R.id.video_preview_texture)).onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1040);
        waitFor("the preview to play", () -> events.contains("frame"));

        // Next exports a file that reads back as long as the clips, within a frame
        new File(AppConstants.cutVideoFile).delete();
        preview.findViewById(R.id.video_preview_next).performClick();
        waitFor("the export", () -> shadowOf(preview).getNextStartedActivity() != null);
        assertEquals(editor.getVideoDuration(), new SVMediaExtractor().setDataSource(AppConstants.cutVideoFile).getDuration(), 33);
        assertFalse(events.contains("error"));
        previewScreen.pause().stop().destroy();
    }

    @Test
    public void licenceCheckRefusesAndTheBeautyAndFilterButtonsStayHidden() throws Exception {
        TestServer.get();
        IFaceUManager faceU = (IFaceUManager) ((FHApp) RuntimeEnvironment.getApplication()).getFHSystemService("face_u");
        // the server gives no key, so a cached one is tried; the renderer refuses it too
        PrefsUtils.put(AppContext.getContext(), "face_key", "n.o.t.a.k.e.y.");
        faceU.init(RuntimeEnvironment.getApplication());
        TestServer.await(() -> ShadowLog.getLogsForTag("funhot").stream()
                .anyMatch(log -> log.msg.contains("invalid certificate")));
        assertFalse(faceU.isFaceUVerified());

        RecordActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_beauty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_switch_filter).getVisibility());
    }

    @Test
    public void filterPanelListsTheShippedFiltersAndThePickReachesThePreview() throws Exception {
        RecordActivity activity = open();
        File last = new File(AppConstants.appDir + "/videoEdit/newfilters-v1.3/warm.png");
        waitFor("the filters to unpack", last::exists);
        // the button is hidden behind the licence check; its handler opens the panel
        tap(activity, R.id.btn_switch_filter);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recy_filter);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView warm = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_search_header_item_name);
        assertEquals("Warm", warm.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_shot).getVisibility());

        ((View) warm.getParent()).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_shot).getVisibility());
        record(activity, 6000);
        tap(activity, R.id.btn_finish);
        assertEquals("Warm", waitForPreview(activity).getStringExtra(AppConstants.bundleFilterSelectedNameExtra));
    }

    @Test
    public void finishStaysHiddenUnderFiveSecondsAndTheSessionEndsAtFiveMinutes() throws Exception {
        RecordActivity activity = open();
        View finish = activity.findViewById(R.id.btn_finish);
        String first = record(activity, 4000);
        assertEquals(View.GONE, finish.getVisibility());

        // the next clip may run only for what is left of the five minutes; then the clips go on
        tap(activity, R.id.btn_shot);
        waitForFirstFrame(activity);
        String second = ((ClipInfo) field(activity, "recorder", "segmentRecorder")).getPath();
        idle(296000);
        Intent next = waitForPreview(activity);
        assertEquals(Arrays.asList(first, second), next.getStringArrayListExtra(AppConstants.bundleVideoPathListExtra));
    }

    @Test
    public void countdownCyclesThreeFiveNoneAndDelaysOnlyTheNextClip() throws Exception {
        RecordActivity activity = open();
        RecordController controller = (RecordController) field(activity, "recorder");
        long[] delays = new long[4];
        for (int i = 0; i < delays.length; i++) {
            controller.startRecording();
            delays[i] = (Long) field(controller, "countdownDelay");
        }
        assertEquals("[3000, 5000, 0, 3000]", Arrays.toString(delays));

        tap(activity, R.id.btn_shot);
        idle(2500);
        assertNull(((ClipInfo) field(controller, "segmentRecorder")).getPath());
        idle(600);
        waitFor("the clip to start", () -> recording(activity));
        idle(1000);
        tap(activity, R.id.btn_shot);
        waitFor("the clip to stop", () -> !recording(activity));
        // the following clip starts at once
        tap(activity, R.id.btn_shot);
        waitFor("the next clip to start", () -> recording(activity));
    }

    @Test
    public void deletingTakesTheLastClipFirstAndAnEmptySessionLeavesAtOnce() throws Exception {
        RecordActivity activity = open();
        View finish = activity.findViewById(R.id.btn_finish);
        View delete = activity.findViewById(R.id.btn_delete);
        record(activity, 6000);
        record(activity, 1000);
        deleteLastClip(activity);
        assertEquals(View.VISIBLE, finish.getVisibility());
        deleteLastClip(activity);
        assertEquals(View.GONE, finish.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
