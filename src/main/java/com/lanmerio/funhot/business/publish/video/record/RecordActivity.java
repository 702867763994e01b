/*
 * Runs the camera recording screen. It builds a RecordController, gives it the MVideoSurfaceView,
 * and acts as its RecordEditor, so the controller's callbacks drive the UI: record state, clip
 * events on the timeline, the shot button's icon and clickability, and finally composeClips, which
 * sends the clip paths and filter name to the preview screen. Button clicks and effect-panel
 * changes, received as EffectChangeListener, are forwarded to the controller. initView configures
 * the timeline, starts a background check of the filter folder, then sets up the UI and the
 * controller. Back first closes an open effect panel, then acts on the last record state.
 */
package com.lanmerio.funhot.business.publish.video.record;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentevio.recordlib.b.RecordController;
import com.rentevio.recordlib.c.RecordEditor;
import com.rentevio.recordlib.e.AudioSource;
import com.rentevio.recordlib.e.ClipInfo;
import com.rentevio.recordlib.e.RecordConfig;
import com.rentevio.recordlib.e.RecordState;
import com.rentevio.recordlib.view.MVideoSurfaceView;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ClickUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.helpers.VideoEditFiles;
import com.lanmerio.fhcommondefinemodule.interfaces.IFaceUManager;
import com.lanmerio.fhcommondefinemodule.model.EffectInfo;
import com.lanmerio.fhcommondefinemodule.model.UIEditorPage;
import com.lanmerio.funhot.FHContext;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.dialog.ExitConfirmDialog;
import com.lanmerio.funhot.business.publish.video.edit.EditUIGroup;
import com.lanmerio.funhot.business.publish.video.edit.EffectChangeListener;
import com.lanmerio.funhot.business.publish.video.record.widget.ItemImageWithTextView;
import com.lanmerio.funhot.business.publish.video.record.widget.RecordTimelineView;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/business/publish/video/record")
public class RecordActivity extends BaseActivity implements RecordEditor, EffectChangeListener {
    @BindView(R.id.video_view)
    MVideoSurfaceView videoView;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.btn_delete)
    ItemImageWithTextView btnDelete;
    @BindView(R.id.btn_beauty)
    ItemImageWithTextView btnBeauty;
    @BindView(R.id.btn_finish)
    ItemImageWithTextView btnFinish;
    @BindView(R.id.btn_shot)
    ImageView btnShot;
    @BindView(R.id.btn_switch_camera)
    ItemImageWithTextView btnSwitchCamera;
    @BindView(R.id.btn_switch_filter)
    ItemImageWithTextView btnSwitchFilter;
    /**
     * Holds the effect pages; it counts as open while it has child views, which onBackPressed
     * checks.
     */
    @BindView(R.id.ll_edit_ui)
    EditUIGroup llEditUI;
    /**
     * Shows the recorded clips as segments, bounded by the minimum and maximum set in
     * onLoginSuccess.
     */
    @BindView(R.id.progress_record_time)
    RecordTimelineView recordTimelineView;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;

    /**
     * The controller's bodies stand under other names: createRecorder opens the preview,
     * stopPreview starts a clip, stopRecording stops it, startPreview switches the camera,
     * release toggles beauty, initialize finishes, resumeRecording deletes the last clip,
     * cancelRecording and finishRecording resume and pause the preview, mergeSegments sets the
     * filter.
     */
    private RecordController recorder;
    private Animator countdownAnimator;
    /**
     * Whole seconds derived in seekTo by integer division.
     */
    private long elapsedSeconds;
    /**
     * Last state given to setVideoSource. It starts as INIT, so back before any callback simply
     * leaves the screen.
     */
    private RecordState recordState = RecordState.INIT;
    public static final String TAG = RecordActivity.class.getSimpleName();
    /**
     * Milliseconds per second, used to convert seekTo's time.
     */
    private final int tickInterval = 1000;
    /**
     * -1 means not yet resolved; resolveMaxDuration fills it once and then returns the cached
     * value.
     */
    private int maxDuration = -1;//录制最长时间
    private int defaultDuration;


    /**
     * Set only by setReversed.
     */
    boolean recordLocked = false;
    /**
     * Set only by setStabilized; it decides which controller call the shot button makes.
     */
    private boolean isRecording = false;

    /**
     * Milliseconds to wait before hiding the system bars.
     */
    private static final int HIDE_UI_DELAY = 200;
    /**
     * Built during the activity's construction on the main thread, so posted runnables run there.
     */
    private final Handler uiHandler = new Handler();
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // The runnable may fire after the views are unbound, hence the null check.
            if (videoView != null) {
                // Hides the status and navigation bars with sticky immersive mode, so a swipe
                // shows the bars only for a moment.
                videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initWindow() {
        // Both window flags are applied only on KitKat and later, where the translucent navigation
        // flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void initView() {
        onLoginSuccess();
        preloadFilters();
        setupUi();
    }

    private void onLoginSuccess() {
        // The first call caches the maximum duration; initRecorder later receives the same value.
        int mMaxDuration = resolveMaxDuration();

        recordTimelineView.setMaxDuration(mMaxDuration);
        // Color resource ids for the timeline's parts, passed as ids rather than resolved colors.
        recordTimelineView.setColors(R.color.main_pink_color,
                R.color.video_pross_delete, R.color.white, R.color.record_time_line_bg);
        recordTimelineView.setMinDuration(RecordConfig.MIN_DURATION_MS);
        // Effect-panel changes arrive in onEffectChanged, onEffectRangeChanged and
        // onEffectCanceled.
        llEditUI.setOnEffectChangeListener(this);
    }

    private int resolveMaxDuration() {
        // Example: on the first call maxDuration is -1, so RecordConfig.MAX_DURATION_MS is stored
        // in maxDuration and defaultDuration; every later call returns the stored value.
        if (maxDuration != -1) {
            return maxDuration;
        }

        // This local shadows the field until it is copied into it.
        int maxDuration = RecordConfig.MAX_DURATION_MS;
        this.maxDuration = maxDuration;
        defaultDuration = maxDuration;
        return this.maxDuration;
    }

    private void setupUi() {
        // Loaded with the application context and aimed at the countdown text.
        countdownAnimator = AnimatorInflater.loadAnimator(AppContext.getContext(), R.animator.qupai_self_timer_countdown);
        countdownAnimator.setTarget(tvCountdown);

        int supportFaceU = 0;
        // If the face_u service is absent, verified stays true and only the API level decides.
        IFaceUManager service = (IFaceUManager) ((FHContext) AppContext.getInstance().getFHContext()).getFHSystemService("face_u");
        boolean verified = true;
        if (service != null) {
            verified = service.isFaceUVerified();
        }

        // Both conditions are needed: for example, a verified service on API 17 still hides the
        // filter and beauty buttons.
        if (verified && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            supportFaceU = 1;
        }
        if (btnSwitchFilter != null) {
            btnSwitchFilter.setVisibility(supportFaceU == 1 ? View.VISIBLE : View.GONE);
        }
        if (btnBeauty != null) {
            btnBeauty.setVisibility(supportFaceU == 1 ? View.VISIBLE : View.GONE);
        }
        // The controller must exist and have this activity as its editor before createRecorder
        // passes it the surface view.
        initRecorder();
        createRecorder();
    }

    private void initRecorder() {
        recorder = new com.rentevio.recordlib.recorder.RecordController();
        recorder.setEditor(this);
        // The resolved maximum duration is handed to the controller through setZoom.
        recorder.setZoom(resolveMaxDuration());
    }

    private void createRecorder() {
        recorder.createRecorder(this, videoView, RecordConfig.ZOOM_MIN, RecordConfig.ZOOM_MIN);
    }


    @OnClick({R.id.btn_shot, R.id.btn_delete, R.id.btn_finish,
            R.id.btn_switch_camera, R.id.btn_beauty, R.id.btn_switch_filter, R.id.iv_cancel, R.id.tv_record_time})
    public void onClick(View view) {
        // Clicks that arrive before setupUi has created the controller are ignored.
        if (recorder == null)
            return;

        switch (view.getId()) {
            case R.id.btn_shot:
                // Rapid repeat taps are dropped so one gesture sends a single controller call.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Re-hides the system bars HIDE_UI_DELAY ms after the tap.
                hideSystemUiDelayed();
                // isRecording reflects the last setStabilized callback: true calls stopRecording,
                // false calls stopPreview.
                if (isRecording) {
                    recorder.stopRecording();
                } else {
                    recorder.stopPreview();
                }
                break;
            case R.id.btn_switch_filter:
                showFilterPanel(UIEditorPage.FILTER_EFFECT.index());
                break;
            case R.id.btn_switch_camera:
                recorder.startPreview();
                break;
            case R.id.btn_beauty:
                recorder.release();
                break;
            case R.id.btn_finish:
                recorder.initialize(this);
                break;
            case R.id.btn_delete:
                confirmDeletePart();
                break;
            case R.id.iv_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * @param eventPage 打开即将进入的effect页面
     */
    private void showFilterPanel(int eventPage) {
        if (ClickUtils.isFastClick(eventPage)) {
            return;
        }
        // The shot button stays hidden while the panel is open; onEffectCanceled shows it again.
        setShotHidden(true);
        llEditUI.setVisibility(View.VISIBLE);
        llEditUI.setPage(eventPage);
    }

    private void setShotHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        if (btnShot != null)
            btnShot.setVisibility(visibility);
    }

    private void confirmDeletePart() {
        if (recordTimelineView != null) {
            // Marks the last clip on the timeline before asking for confirmation.
            recordTimelineView.selectLastClip();
        }

        // The strings fill showConfirmDialog's parameters in order, as exit text then cancel text.
        // Only onCancel calls resumeRecording; onConfirm just dismisses the dialog.
        showConfirmDialog(ActivityUtils.getString(R.string.video_record_tip_delete_part_title), ActivityUtils.getString(R.string.cancel), ActivityUtils.getString(R.string.confirm), new ExitConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                recorder.resumeRecording();
                dialog.dismiss();
            }
        });
    }

    private void hideSystemUiDelayed() {
        // Each call queues another run; the runnable sets the same flags each time.
        uiHandler.postDelayed(hideSystemUiRunnable, HIDE_UI_DELAY);
    }

    @Override
    protected void onResume() {
        // Hides the bars again on every return to the screen, then forwards the resume to the
        // controller before super.
        hideSystemUiDelayed();
        if (null != recorder) {
            recorder.cancelRecording();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != recorder) {
            // The controller is called before super.onPause.
            recorder.finishRecording();
        }
        super.onPause();
    }

    @Override
    public void exportRange(long start, long end, String path) {
        // The path is shown in tvRecordTime through appendDebugLog, and the timeline duration is
        // set from start, cast to int.
        appendDebugLog(path);
        tvRecordTime.setVisibility(View.VISIBLE);

        if (recordTimelineView != null)
            recordTimelineView.setDuration((int) start);
    }

    @Override
    public void appendDebugLog(String log) {
        if (tvRecordTime != null) {
            // Concatenating with an empty string turns a null log into the text "null".
            tvRecordTime.setText("" + log);
        }
    }

    @Override
    public void onClipEvent(AudioSource audioSource) {
        if (recordTimelineView != null) {
            switch (audioSource) {
                case DELETE_CLIP:
                    recordTimelineView.deleteClip();
                    // Deleting a clip re-enables the shot button that seekTo disabled.
                    if (btnShot != null)
                        btnShot.setClickable(true);
                    break;
                case COMPLETE_CLIP:
                    recordTimelineView.completeClip();
                    break;
                case SELECTED_CLIP:
                    recordTimelineView.selectLastClip();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setMirrored(boolean clickable) {
        if (btnFinish != null) {
            // true shows the finish button; false removes it from the layout.
            btnFinish.setVisibility(clickable ?
                    View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setReversed(boolean lock) {
        recordLocked = lock;
    }

    @Override
    public void setZoom(int duration) {
    }

    @Override
    public void setStabilized(boolean stabilized) {
        // Also sets the icon: the stop image while recording, the start image otherwise.
        isRecording = stabilized;
        if (btnShot != null)
            btnShot.setImageResource(stabilized ? R.drawable.btn_takevideo_stop_n : R.drawable.btn_takevideo_start_n);
    }

    @Override
    public void setVideoSource(RecordState state) {
        // Stored so onBackPressed can choose its action.
        this.recordState = state;
        switch (state) {
            case INIT:
                showIdleState();
                break;
            case PAUSE:
                // PAUSE and FINISH both show the delete and cancel buttons; only PAUSE makes the
                // shot button clickable again.
                setPauseUi(true);
                if (btnShot != null)
                    btnShot.setClickable(true);
                break;
            case FINISH:
                setPauseUi(true);
                break;
            case RECORDING:
                showRecordingState();
                break;
            default:
                break;
        }
    }

    private void showIdleState() {
        // Idle: delete hidden, shot enabled, camera switch shown, record time and its text hidden,
        // cancel shown.
        setPauseUi(false);
        if (btnShot != null)
            btnShot.setClickable(true);
        setControlsVisible(false);
        if (tvRecordTime != null) {
            tvRecordTime.setVisibility(View.GONE);
        }
        ivCancel.setVisibility(View.VISIBLE);
    }

    private void showRecordingState() {
        // Recording: delete, camera switch, filter, beauty and cancel buttons are all hidden.
        setPauseUi(false);
        setControlsVisible(true);
        ivCancel.setVisibility(View.GONE);
    }

    /**
     * PAUSE FINISH INIT RECORDING
     * 切换到pause 和INIT状态的ui
     */
    public void setPauseUi(boolean pauseState) {
        // true shows the delete and cancel buttons, false hides them; either way the other
        // controls go through setControlsVisible(false).
        int visible2 = pauseState ? View.VISIBLE : View.GONE;
        if (btnDelete != null)
            btnDelete.setVisibility(visible2);
        setControlsVisible(false);
        ivCancel.setVisibility(visible2);
    }

    private void setControlsVisible(boolean visible) {
        // The flag works in reverse: true hides the controls, false shows them. For example, true
        // hides the camera switch, filter and beauty buttons; false shows the camera switch, and
        // the filter and beauty buttons only under the condition below.
        int visible1 = visible ? View.GONE : View.VISIBLE;
        if (btnSwitchCamera != null)
            btnSwitchCamera.setVisibility(visible1);
        // The camera switch button is already set when this early return happens.
        if (recordTimelineView == null || btnSwitchFilter == null || btnBeauty == null) {
            return;
        }
        if (visible) {
            btnSwitchFilter.setVisibility(View.GONE);
            btnBeauty.setVisibility(View.GONE);
        } else {
            // Filter and beauty reappear only while no clip is recorded and face_u is verified or
            // absent; otherwise they keep their current visibility.
            if (recordTimelineView.isEmpty()) {
                IFaceUManager service = (IFaceUManager) ((FHContext) AppContext.getInstance().getFHContext()).getFHSystemService("face_u");
                boolean verified = true;
                if (service != null) {
                    verified = service.isFaceUVerified();
                }
                if (verified) {
                    btnSwitchFilter.setVisibility(View.VISIBLE);
                    btnBeauty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void seekTo(long time) {
        // Example: 2500 ms gives 2, since the remainder is dropped.
        elapsedSeconds = time / tickInterval;
        // Deleting a clip or returning to the idle or pause state makes the shot button clickable again.
        btnShot.setClickable(false);
        // The same control layout as the RECORDING state.
        setControlsVisible(true);
        ivCancel.setVisibility(View.GONE);
    }


    @Override
    public void composeClips(List<ClipInfo> clips, String effect, String effectNames, final int boomerangRecordNum, String filterName) {
        // A second compose right after the first is ignored and logged.
        if (ClickUtils.isFastClick()) {
            LogUtils.logInfoWithTag(TAG, "点的太快了");
            return;
        }
        final Bundle bundle = new Bundle();
        ArrayList<String> clipList = new ArrayList<String>();
        // Null clips are skipped; the others keep their order.
        for (ClipInfo clip : clips) {
            if (clip == null) {
                continue;
            }
            clipList.add(clip.getPath());
        }
        // These keys match what VideoPreviewActivity reads; need_next is true, so the preview
        // shows its next button.
        bundle.putStringArrayList("arp_bundle_video_path_list", clipList);
        bundle.putString("arp_bundle_filter_selected_name", filterName);
        // Started with request code 0, so the preview is opened for a result.
        ARouter.getInstance().build("/business/publish/video/preview").with(bundle).withBoolean("arp_bundle_need_next", true)
                .navigation(this, 0);
    }

    @Override
    public void setSilent(boolean recordSilent) {

    }

    @Override
    public void applyOptions(boolean mirror, boolean reverse) {

    }

    @Override
    public void showToast(String msg) {
        // Every message from the controller uses the success toast style.
        ToastUtils.showSuccessToast(msg);
    }

    @Override
    public void onEffectChanged(EffectInfo effectInfo) {
        // Null info or a missing controller is ignored; only FILTER_EFFECT is forwarded.
        if (effectInfo == null) {
            return;
        }
        if (recorder == null)
            return;

        UIEditorPage uiEditorPage = effectInfo.type;
        switch (uiEditorPage) {
            case FILTER_EFFECT:
                // The path, effect name and name are passed in that order.
                recorder.mergeSegments(effectInfo.getPath(), effectInfo.getEffectName(), effectInfo.getName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onEffectRangeChanged(int time, int index) {
        if (recorder != null) {
            recorder.onEffectRangeChanged(time, index);
        }
    }

    @Override
    public void onEffectCanceled() {
        setShotHidden(false);
    }

    @Override
    public void onBackPressed() {
        // An open panel takes priority: back clears it and restores the shot button without
        // touching recording.
        if (llEditUI != null && llEditUI.getChildCount() > 0) {
            llEditUI.removeAllViews();
            onEffectCanceled();
        } else {
            // INIT leaves; PAUSE and FINISH ask before abandoning; RECORDING calls stopRecording
            // and stays; any other state leaves.
            switch (recordState) {
                case INIT:
                    super.onBackPressed();
                    break;
                case PAUSE:
                case FINISH:
                    // The abandon string is the exit text and retain the cancel text; only
                    // onConfirm finishes the activity.
                    showConfirmDialog(ActivityUtils.getString(R.string.video_record_tip_abandon_title), ActivityUtils.getString(R.string.abandon), ActivityUtils.getString(R.string.retain), new ExitConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case RECORDING:
                    recorder.stopRecording();
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void preloadFilters() {
        // A raw AsyncTask run on THREAD_POOL_EXECUTOR, so it does not wait behind other tasks on
        // the serial default executor.
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    String newfilters = AppConstants.funhotDir + File.separator + "videoEdit" + File.separator + "newfilters-v1.3" + File.separator;
                    File file = new File(newfilters);
                    // an incomplete filter folder is removed before the filters are set up again
                    boolean filtersReady = file.exists() && file.isDirectory() && file.listFiles() != null && file.listFiles().length >= 3;
                    // Example: a directory with two entries is not ready and is deleted; one with
                    // three or more is kept. A missing directory is also treated as not ready.
                    if (!filtersReady) {
                        String path = AppConstants.funhotDir + File.separator + "videoEdit" + File.separator + "newfilters-v1.3";
                        File oldFile = new File(path);
                        if (oldFile != null) {
                            ActivityUtils.deleteFile(oldFile);
                        }
                    }
                } catch (Exception e) {
                    // Even on an exception, the finally block still runs.
                    return null;
                } finally {
                    // Runs on the background thread whether the folder check succeeded, failed or
                    // threw.
                    VideoEditFiles.initVideoEdit(RecordActivity.this);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showConfirmDialog(String title, String confirm, String cancel, ExitConfirmDialog.ConfirmListener listener) {
        // A new dialog is made on each call and shown through the fragment manager under TAG.
        final ExitConfirmDialog dialog = new ExitConfirmDialog();
        dialog.setTipText(title);
        dialog.setExitText(confirm);
        dialog.setCancelText(cancel);
        dialog.replaceListener(listener);
        dialog.show(getSupportFragmentManager(), TAG);
    }
}
