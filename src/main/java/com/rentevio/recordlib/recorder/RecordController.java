/*
 * Runs a camera recording screen on top of SVRecorder. createRecorder builds and configures the
 * recorder, binds it to the surface view and registers this object as its recording listener. A
 * start goes through stopPreview, which posts a delayed runnable on startHandler; the runnable
 * picks a fresh output file and sends MSG_START_RECORD, which starts the recorder. Recorder
 * callbacks (didStartRecording, onRecording, didStopRecording) update state, clipDuration and the
 * ClipManager segment list, and push progress to the RecordEditor callback. When the total reaches
 * maxDuration or initialize is called, state becomes FINISH and the clip list goes to composeClips
 * with the music and filter settings. Shared preferences keep the camera facing and a separate
 * beauty on/off flag for each camera.
 */
package com.rentevio.recordlib.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rentevio.recordlib.R;
import com.rentevio.recordlib.RecordConstants;
import com.rentevio.recordlib.b.ClipManager;
import com.rentevio.recordlib.c.RecordEditor;
import com.rentevio.recordlib.d.ClipManagerImpl;
import com.rentevio.recordlib.e.AudioSource;
import com.rentevio.recordlib.e.ClipInfo;
import com.rentevio.recordlib.e.RecordConfig;
import com.rentevio.recordlib.e.RecordState;
import com.rentevio.recordlib.view.MVideoSurfaceView;
import com.brivano.core.CameraFacingId;
import com.brivano.core.FuFaceBeautyInfo;
import com.brivano.core.Log;
import com.brivano.core.OnRecordingListener;
import com.brivano.core.SVAudioInfo;
import com.brivano.core.SVRecorder;
import com.brivano.core.SVTimeRange;
import com.brivano.core.SVVideoConfiguration;
import com.brivano.core.BrivaNoCore;
import com.lanmerio.fhbasemodule.utils.DateUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;

import java.io.File;
import java.util.List;

/**
 * Serves both as the controller interface for the screen and as the SVRecorder listener, so UI
 * actions and recorder events share the same fields.
 */
public class RecordController implements com.rentevio.recordlib.b.RecordController, OnRecordingListener {

    private static String TAG = RecordController.class.getSimpleName();

    /**
     * 录制部分操作实现类
     **/
    private SVRecorder recorder;
    /**
     * 录制文件路径
     **/
    private String outputPath = "/sdcard/qdp/record/" + System.currentTimeMillis() + ".mp4";
    /**
     * 正在录制标志
     **/
    private boolean isStarted = false;
    /**
     * 暂停录制标志
     **/
    private boolean isPaused = false;
    /**
     * Handler对象.
     **/
    @SuppressLint("HandlerLeak")
    Handler startHandler = new Handler() {
        // Handles only MSG_START_RECORD, which the posted countdown runnable in stopPreview sends
        // once the output path is set.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_RECORD:
                    // Cleared before anything else, so a failed or skipped start still lets
                    // stopPreview schedule another one.
                    startPending = false;
                    try {
                        if (null != recorder) {
                            LogUtils.logDebugWithTag(TAG,"musicPath = " + musicPath);
                            // The time left in the budget, floored at zero; with maxDuration 15000
                            // and 6000 ms already saved in clips, 9000 is passed to
                            // startRecording.
                            long recordingDelay = Math.max(0, maxDuration - clipManager.totalDuration());
                            int errorCode = 0;
                            // Background music is attached only when a music path was configured,
                            // trimmed to the rangeStart..rangeEnd window set by configureOutput or
                            // onEffectRangeChanged.
                            if (musicPath != null && !musicPath.isEmpty()) {
                                SVTimeRange timeRange = new SVTimeRange(rangeStart, rangeEnd);
                                SVAudioInfo audioInfo = new SVAudioInfo(musicPath, timeRange);
                                recorder.setBackgroundMusic(audioInfo);
                                errorCode = recorder.startRecording(outputPath, recordingDelay);
                            } else {
                                errorCode = recorder.startRecording(outputPath, recordingDelay);
                            }
                            // Error code -1002 is reported to the user with the space_not_enough
                            // string; other codes are not acted on here.
                            if (errorCode == -1002) {
                                if (viewCallback != null)
                                    viewCallback.showToast(context.getString(R.string.space_not_enough));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };
    /**
     * UI callback set by setEditor and dropped by switchCamera.
     */
    private RecordEditor viewCallback;
    /**
     * Taken from the surface in createRecorder; used for preferences, string resources and the
     * media scan broadcast.
     */
    private Context context;
    /**
     * Milliseconds the start waits after a tap: 0, 3000 or 5000, chosen by startRecording and
     * reset to 0 once a start runs.
     */
    private long countdownDelay = 0;
    /**
     * True while a delayed start is posted and has not yet been handled.
     */
    private boolean startPending = false;
    private final int MSG_START_RECORD = 0X01;
    /**
     * Latched true once clipDuration reaches maxDuration; stopPreview refuses to start while it is
     * set, and only resumeRecording clears it.
     */
    private boolean cannotRecording;
    /**
     * Last value sent to setMirrored, so updateThreshold only calls the UI when the minimum
     * duration is crossed.
     */
    private boolean thresholdReached;
    private MVideoSurfaceView surfaceView;
    /**
     * Counts taps on the countdown selector; its remainder modulo 3 picks the delay.
     */
    private int modeIndex;
    /**
     * True means the back camera; stored under CAMERA_BACK_KEY and defaulting to true.
     */
    private boolean isCameraBack = true;
    private final String CAMERA_BACK_KEY = "key_camera_back";
    private final String BEAUTY_BACK_KEY = "key_is_beauty_back";
    private final String BEAUTY_FRONT_KEY = "key_is_beauty_fond";
    private String musicName;
    private int musicVolume;
    private String filterName;

    // 日志输出路径
    private static final String LOG_FILE_PATH = "/sdcard/metis.log";
    /**
     * Holds the path of the segment being recorded; the start runnable sets it and
     * didStopRecording turns it into a ClipInfo.
     */
    private ClipInfo segmentRecorder = new ClipInfo(0, null);
    private String musicPath;
    private int rangeStart;
    private int rangeEnd;
    /**
     * Upper limit for the combined length of all clips, set by configureOutput or setZoom.
     */
    private int maxDuration;
    /**
     * Null until createRecorder sets INIT; then moves through RECORDING, PAUSE and FINISH.
     */
    private RecordState state;
    /**
     * Length of the current segment, from the latest onRecording call.
     */
    private long recordedTime;
    /**
     * Saved clip total plus the current segment, so progress stays continuous across segments.
     */
    private long clipDuration;
    private ClipManager clipManager;
    private boolean focusSupported;


    /**
     * Deletes the previous log before each createRecorder, so the file only holds the current
     * session.
     */
    private void setupLogFile() {
        // 删掉旧日志重新记
        if (!TextUtils.isEmpty(LOG_FILE_PATH)) {
            try {
                File logfile = new File(LOG_FILE_PATH);
                if (logfile.exists()) {
                    logfile.delete();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        Log.setLogLevel(Log.Level.INFO); // 设置日志输出级别
        // 5 << 20 equals 5,242,880 (5 MiB).
        Log.setFile(LOG_FILE_PATH, 5 << 20); // 设置日志输出文件
    }

    public RecordController() {
        clipManager = new ClipManagerImpl();
    }

    /**
     * Builds and wires the recorder; on any exception the stack trace is printed and the previous
     * recorder field, possibly null, is returned.
     */
    @Override
    public SVRecorder createRecorder(final Context context, final MVideoSurfaceView surface, int videoRPR, int videoDuration) {
        try {
            setupLogFile();
            // Restores the camera facing from the last session; back camera when nothing is
            // stored.
            isCameraBack = (Boolean) PrefsUtils.get(context, CAMERA_BACK_KEY, true);
            SVVideoConfiguration configuration = new SVVideoConfiguration();
            // Only RESOLUTION_720P selects 720p display; any other code, including
            // RESOLUTION_CUSTOM, gives 1080p.
            configuration.setDisplayResolution(videoRPR==RecordConstants.RESOLUTION_720P?
                    SVVideoConfiguration.DisplayResolution.DisplayResolution720P :
                    SVVideoConfiguration.DisplayResolution.DisplayResolution1080p);
            configuration.setVideoResolution(SVVideoConfiguration.VideoResolution.DisplayResolutionCustomized);
            Point point = new Point();
            ((Activity)context).getWindowManager().getDefaultDisplay().getRealSize(point);
            // 宽固定720，高按屏幕宽高比计算
            int width = 720;
            // Integer division at each step: a 1080x2340 screen gives 1080/9 = 120, then 2340/120
            // = 19, so height is 80 * 19 = 1520.
            int height = (int)(80.0f * (point.y / (point.x / 9)));
            configuration.setVideoWidth(width);
            configuration.setVideoHeight(height);
            configuration.setVideoBitRate(921600 * RecordConfig.BITMAP_FACTOR);

            // Created with the configuration above, so width, height and bitrate must be set
            // before this call.
            SVRecorder recorder = BrivaNoCore.createRecorder(context, configuration);

            recorder.setView(surface.getTextureView());

            // The Fu mode is enabled only on API 18 and above.
            boolean isFreabookSDK =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
            if (isFreabookSDK) {
                recorder.openFuMode(true);
            }
            // Routes didStartRecording, onRecording, didStopRecording and the error callbacks back
            // into this class.
            recorder.setOnRecordingListener(this);
            recorder.setCamera(isCameraBack ? CameraFacingId.CAMERA_FACING_BACK : CameraFacingId.CAMERA_FACING_FRONT);
            // Must precede loadBeautyState, because isFrontCamera and applyBeauty read this field.
            this.recorder = recorder;
            this.surfaceView = surface;
            surface.setSvRecorder(this.recorder);
            // Also set before loadBeautyState, since the preference lookup uses this context.
            this.context = surface.getContext();
            state = RecordState.INIT;
            updateState();
            if (viewCallback != null)
                viewCallback.setReversed(!isCameraBack);
            // Restores the stored beauty flag for the current camera and applies it before the UI
            // is told.
            isBeauty = loadBeautyState();
            if (viewCallback != null)
                viewCallback.applyOptions(isBeauty, !isCameraBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.recorder;
    }

    /**
     * If the recorder's actual facing differs from isCameraBack, calls startPreview, which toggles
     * the camera back into line and refreshes the mirror flag.
     */
    private void syncCameraState(Context context) {
        if (recorder != null && context != null) {
            CameraFacingId cameraId = recorder.getCamera();
            if (cameraId == CameraFacingId.CAMERA_FACING_FRONT) {
                if (isCameraBack) {
                    startPreview();
                }
            } else if (cameraId == CameraFacingId.CAMERA_FACING_BACK) {
                if (!isCameraBack) {
                    startPreview();
                }
            }
            if (viewCallback != null)
                viewCallback.setReversed(isFrontCamera());
        }
    }

    private boolean loadBeautyState() {
        // Each camera has its own key; with nothing stored, beauty defaults on for the front
        // camera and off for the back.
        boolean isOpenFigure = (Boolean) PrefsUtils.get(context, isFrontCamera() ? BEAUTY_FRONT_KEY : BEAUTY_BACK_KEY, isFrontCamera());
        applyBeauty(isOpenFigure);
        return isOpenFigure;
    }

    private boolean isFrontCamera() {
        // With no recorder the camera counts as front.
        return recorder == null ? true : recorder.getCamera() == CameraFacingId.CAMERA_FACING_FRONT;
    }

    boolean isBeauty = false;

    @Override
    public void release() {
        // Flips the beauty flag on every call; with no recorder the flip is kept but nothing is
        // saved or applied.
        isBeauty = !isBeauty;
        LogUtils.logInfoWithTag(TAG, "onRecordBeauty isBeauty: " + isBeauty);
        if (recorder != null) {
            updateBeautyUi(isBeauty);
            // Saved under the current camera's key, so switching cameras later restores that
            // camera's own setting.
            PrefsUtils.put(context, isFrontCamera() ? BEAUTY_FRONT_KEY : BEAUTY_BACK_KEY, isBeauty);
            if (viewCallback != null)
                viewCallback.showToast(isBeauty ? "美颜已开启" : "美颜已关闭");
            if (isBeauty) {
                setBeautyEnabled(true);
            } else {
                setBeautyEnabled(false);
            }
        }
    }

    /**
     * Passes the beauty flag to the editor through setSilent.
     */
    private void updateBeautyUi(boolean isOpenFigure) {
        if (viewCallback != null) {
            viewCallback.setSilent(isOpenFigure);
        }
    }

    private void applyBeauty(boolean isOpenFigure) {
        if (null != recorder) {
            updateBeautyUi(isOpenFigure);
            if (isOpenFigure) {
                setBeautyEnabled(true);
            } else {
                setBeautyEnabled(false);
            }
        }
    }

    /**
     * Enabling pushes every listed parameter before turning beauty on; disabling only calls
     * openFuFaceBeauty(false) and leaves the parameters as they were.
     */
    private void setBeautyEnabled(boolean enable) {
        if (null != recorder) {
            if (enable) {
                // One info object is reused, and each setFuFaceBeauty call sends its current type
                // and value pair.
                FuFaceBeautyInfo face = new FuFaceBeautyInfo();
                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.blurLevel);
                face.setValue(0.5f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.colorLevel);
                face.setValue(0.7f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.redLevel);
                face.setValue(0.0f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.eyeEnlarging);
                face.setValue(0.5f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.cheekThinning);
                face.setValue(0.6f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.noseLvel);
                face.setValue(0.0f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.foreHeadLevel);
                face.setValue(0.5f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.mouthLevel);
                face.setValue(0.5f);
                recorder.setFuFaceBeauty(face);

                face.setType(FuFaceBeautyInfo.FuFaceBeautyType.chinLevel);
                face.setValue(0.5f);
                recorder.setFuFaceBeauty(face);

            }
            recorder.openFuFaceBeauty(enable);

        }
    }

    /**
     * Switches the torch on or off according to the flag; does nothing without a recorder.
     */
    @Override
    public void setMuted(boolean isTorchOn) {
        LogUtils.logInfoWithTag(TAG, "onRecordFlash isTorchOn: " + isTorchOn);
        if (recorder != null) {
            if (isTorchOn) {
                recorder.torchOn();
            } else {
                recorder.torchOff();
            }
        }
    }

    /**
     * Toggles between front and back camera, then saves the new facing and reloads that camera's
     * beauty flag.
     */
    @Override
    public void startPreview() {
        if (recorder != null) {
            recorder.toggleCamera();
            boolean onFront = recorder.getCamera() == CameraFacingId.CAMERA_FACING_FRONT;
            // Stores "is back" as the inverse of onFront, matching how createRecorder reads
            // CAMERA_BACK_KEY.
            if (context != null)
                PrefsUtils.put(context, CAMERA_BACK_KEY, !onFront);
            if (viewCallback != null)
                viewCallback.setReversed(onFront);
            isBeauty = loadBeautyState();
        }

    }

    @Override
    public void startRecording() {
        // Each call advances the countdown mode: the first call gives mode 1 (3000 ms), then 2
        // (5000 ms), then 0 (none), and the cycle repeats.
        modeIndex += 1;
        int mode = modeIndex % 3;
        if (viewCallback != null)
            viewCallback.setZoom(mode);
        // After modeIndex overflows to a negative value the remainder is negative, the default
        // branch runs and the delay stays unchanged.
        switch (mode) {
            case 0:
                countdownDelay = 0;
                break;
            case 1:
                countdownDelay = 3000;
                break;
            case 2:
                countdownDelay = 5000;
                break;
            default:
                break;
        }
    }

    /**
     * Schedules a recording start after countdownDelay; the actual startRecording call happens
     * later on startHandler.
     */
    @Override
    public void stopPreview() {
        LogUtils.logInfoWithTag(TAG, "onClickStartRecord cannotRecording : " + cannotRecording);
        try {
            if(recorder  == null) return;
            // Refuses a start when the time budget is used up, a recording is running, or a start
            // is already queued, so repeated taps queue at most one.
            if (cannotRecording || isRecording() || startPending) {
                return;
            }
            // Asks the editor to show the countdown only when a delay is set.
            if (countdownDelay > 0) {
                viewCallback.seekTo(countdownDelay);
            }
            // Set before posting so taps during the countdown hit the guard above.
            startPending = true;
            startHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This local shadows the music path field and holds the recording directory,
                    // created on first use.
                    String musicPath = Environment.getExternalStorageDirectory().getPath() + "/qdp/record";
                    File mediaDir = new File(musicPath);
                    if (!mediaDir.exists()) {
                        boolean mkdir = mediaDir.mkdirs();
                        LogUtils.logInfoWithTag(TAG, "mkdir result: " + mkdir);
                    }
                    // A new timestamped file for each segment, so earlier clips are not
                    // overwritten.
                    outputPath = musicPath + "/" + System.currentTimeMillis() + ".mp4";
                    Message msg = Message.obtain();
                    msg.what = MSG_START_RECORD;
                    segmentRecorder.setPath(outputPath);
                    // The countdown applies to one start only; the next tap starts immediately
                    // unless startRecording is called again.
                    countdownDelay = 0;
                    // Sent rather than handled inline, so the start runs as its own message on the
                    // same handler.
                    startHandler.sendMessage(msg);
                }
            }, countdownDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the screen awake until didStopRecording turns this off.
        if(surfaceView != null)   surfaceView.setKeepScreenOn(true);
    }

    /**
     * Broadcasts a media scan for the last output file, so other apps can see it.
     */
    private void scanMediaFile() {
        if (context != null && outputPath != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(outputPath));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Finishes the session: from PAUSE or FINISH the clips are composed at once; in any other
     * state the state is set to FINISH and the recorder is stopped, and didStopRecording then
     * composes them.
     */
    @Override
    public void initialize(Context context) {
        if (state == RecordState.PAUSE) {
            state = RecordState.FINISH;
            notifyClipComplete();
        } else if (state == RecordState.FINISH) {
            notifyClipComplete();
        } else {
            finishRecording2();
        }
    }

    private void finishRecording2() {
        state = RecordState.FINISH;
        stopRecording();
    }

    /**
     * Sets the background music and makes the duration both the recording limit and the default
     * music window.
     */
    @Override
    public void configureOutput(String path, String musicName, int volume, int duration) {
        this.musicName = musicName;
        this.musicVolume = volume;
        this.musicPath = path;
        this.maxDuration = duration;
        this.rangeStart = 0;
        // The music window defaults to the whole duration until onEffectRangeChanged narrows it.
        this.rangeEnd = duration;
    }

    /**
     * Changes the music window used at the next start; a recording already running keeps its
     * audio.
     */
    @Override
    public void onEffectRangeChanged(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * Pushes the recording flag and the current state to the editor.
     */
    private void updateState() {
        if (viewCallback != null) {
            viewCallback.setStabilized(isRecording());
            viewCallback.setVideoSource(state);
        }

    }

    @Override
    public void appendDebugLog(String log) {

    }

    @Override
    public void stopRecording() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    @Override
    public void setEditor(RecordEditor callback) {
        this.viewCallback = callback;
    }

    /**
     * Replaces only maxDuration; the music window from configureOutput stays unchanged.
     */
    @Override
    public void setZoom(int zoomLevel) {
        maxDuration = zoomLevel;
    }

    /**
     * The filter name is always stored for composeClips, but the recorder filter changes only when
     * composerNodes is non-empty and a recorder exists.
     */
    @Override
    public void mergeSegments(String sound, String composerNodes, String filter) {
        this.filterName = filter;
        if (recorder == null || TextUtils.isEmpty(composerNodes)) return;
        recorder.setFuFilter(composerNodes);
    }

    @Override
    public void willStartRecording() {

    }

    @Override
    public void pauseRecording() {

    }

    /**
     * Removes the last recorded clip and rolls back the totals and UI.
     */
    @Override
    public void resumeRecording() {
        if (clipManager != null) {
            clipManager.removeLast();
            if (recorder != null)
                recorder.deleteRecord(clipManager.size());
            clipDuration = clipManager.totalDuration();
            // With no clips left the session returns to INIT.
            if (clipDuration <= 0) {
                state = RecordState.INIT;
                updateState();
            }
            updateThreshold();
            if (viewCallback != null) {
                viewCallback.onClipEvent(AudioSource.DELETE_CLIP);
                viewCallback.appendDebugLog(DateUtils.formatSeconds(clipDuration));
            }
            // Deleting a clip frees time in the budget, so new recording is allowed again.
            cannotRecording = false;
        }
    }

    @Override
    public void deleteLastClip() {

    }

    /**
     * Called by the recorder once recording actually begins; isStarted keeps isRecording true even
     * if the recorder reports otherwise.
     */
    @Override
    public void didStartRecording() {
        state = RecordState.RECORDING;
        isStarted = true;
        updateState();
    }

    @Override
    public void willStopRecording() {

    }

    /**
     * Ends a segment: decides PAUSE or FINISH, records the clip and notifies the editor.
     */
    @Override
    public void didStopRecording() {
        isStarted = false;
        if(surfaceView != null)   surfaceView.setKeepScreenOn(false);
        // A segment counts as complete when finishing was requested or the budget is used; with
        // maxDuration 15000 and clipDuration 15020 the state becomes FINISH.
        boolean complete = state == RecordState.FINISH || clipDuration >= maxDuration;
        if (state != RecordState.FINISH) {
            state = complete ? RecordState.FINISH : RecordState.PAUSE;
        }

        // With no path the placeholder is reset and nothing is added to the clip list.
        if (segmentRecorder.getPath() == null) {
            segmentRecorder.reset();
        } else if (clipManager != null) {
            // The clip length is the last duration from onRecording, narrowed to int.
            clipManager.add(new ClipInfo((int) recordedTime, segmentRecorder.getPath()));
        }
        updateState();
        if (viewCallback != null) {
            viewCallback.onClipEvent(AudioSource.COMPLETE_CLIP);
        }
        if (complete) {
            notifyClipComplete();
        }
        // Runs for every stopped segment, so each file is registered with the media scanner.
        scanMediaFile();
    }

    /**
     * Hands the full clip list with music and filter settings to the editor for composing; does
     * nothing without an editor, clip manager or list.
     */
    private void notifyClipComplete() {
        if (viewCallback != null && clipManager != null && clipManager.getClips() != null) {
            isStarted = false;
            List<ClipInfo> clipList = clipManager.getClips();
            viewCallback.composeClips(clipList, musicPath, musicName, musicVolume, filterName);
        }
    }

    @Override
    public void willCancelRecording() {

    }

    @Override
    public void didCancelRecording() {

    }

    /**
     * Progress callback for the current segment; ignored when not recording or after switchCamera
     * has dropped the clip manager.
     */
    @Override
    public void onRecording(long duration, long fileSize) {

        if (isRecording() && clipManager != null) {
            recordedTime = duration;
            // For example, 6000 ms in saved clips plus 2500 ms in the current segment gives 8500.
            clipDuration = clipManager.totalDuration() + duration;
            updateRecordingProgress(fileSize);
        }
    }

    private void updateRecordingProgress(long fileSize) {
        // Only latches the limit here; stopping at the limit is left to the recorder and the UI.
        if (clipDuration >= maxDuration) {
            cannotRecording = true;
        }
        updateThreshold();
        if (viewCallback != null) {
            viewCallback.exportRange(recordedTime, fileSize, DateUtils.formatSeconds(clipDuration));
        }
    }

    /**
     * Notifies the editor only when clipDuration crosses MIN_DURATION_MS in either direction.
     */
    private void updateThreshold() {
        if (clipDuration > RecordConfig.MIN_DURATION_MS && !thresholdReached) {
            if (viewCallback != null) {
                thresholdReached = true;
                viewCallback.setMirrored(thresholdReached);
            }
        } else if (clipDuration < RecordConfig.MIN_DURATION_MS && thresholdReached) {
            // A value exactly equal to MIN_DURATION_MS leaves the flag unchanged.
            thresholdReached = false;
            viewCallback.setMirrored(thresholdReached);
        }
    }

    @Override
    public void onOpenCameraError() {

    }

    @Override
    public void onOpenAudioRecordError() {

    }

    /**
     * Resumes the texture view and the camera preview.
     */
    @Override
    public void cancelRecording() {
        if (recorder != null) {
            surfaceView.getTextureView().onResume();
            recorder.startPreview();
        }
    }

    /**
     * Pauses the texture view and preview, and stops any recording in progress.
     */
    @Override
    public void finishRecording() {
        if (recorder != null) {
            surfaceView.getTextureView().onPause();
            recorder.stopPreview();
            if (isRecording()) {
                recorder.stopRecording();
            }
        }
    }

    /**
     * Stops and releases the recorder and drops all references; afterwards the methods that check
     * for a recorder do nothing.
     */
    @Override
    public void switchCamera() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder.release();
            recorder = null;
            surfaceView = null;
            if (viewCallback != null)
                viewCallback = null;
            context = null;
            // The clip list is released too, so saved clips are lost after this call.
            if (clipManager != null) {
                clipManager.release();
                clipManager = null;
            }
        }
    }

    @Override
    public void toggleFlash() {

    }

    /**
     * True if the recorder reports recording or didStartRecording has run without a matching stop.
     */
    public boolean isRecording() {
        boolean recorded = recorder != null ? recorder.isRecording() : false;
        // Prints to standard output on every call, including each onRecording update.
        System.out.println(TAG +"："+" isRecording = " + recorded);
        return recorded || isStarted;
    }

    /**
     * Enables touch on the surface only if the last onCameraFeatureSupported call reported focus
     * support; false until then.
     */
    @Override
    public void onCameraOpened(int width, int height) {
        if (surfaceView != null)
            surfaceView.setTouchEnabled(focusSupported);
    }

    /**
     * Only prints for codes -1003 and -1004; no state changes.
     */
    @Override
    public void onRecordError(int errorCode) {
        if (errorCode == -1003) {
            System.out.println("onOpenCameraError");
        } else if (errorCode == -1004) {
            System.out.println("onOpenAudioRecordError");
        }
    }

    @Override
    public void onCameraClose() {

    }

    /**
     * Only the focus flag is kept, for use in onCameraOpened.
     */
    @Override
    public void onCameraFeatureSupported(boolean torchEnabled, boolean torchSupported,
                                         boolean zoomSupported, boolean awbSupported, boolean am, boolean aeSupported,
                                         boolean focusSupported, boolean parameterSupport) {
        this.focusSupported = focusSupported;
        LogUtils.logDebugWithTag(TAG, "focusSupported = " + focusSupported);
    }
}
