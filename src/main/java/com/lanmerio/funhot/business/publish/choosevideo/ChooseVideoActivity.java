/*
 * Scans local videos through MediaRepository, lists them with ChooseVideoListController, and
 * previews the chosen one in a VideoView with a play toggle and a seek bar. Repository callbacks
 * set currentMedia and call loadVideo. When the player is prepared, a delayed MSG_RESET_PLAYBACK
 * makes ProgressHandler rewind and show playback. ProgressHandler then repeats MSG_UPDATE_PROGRESS
 * about once a second to sync the seek bar and time labels. The seek bar runs 0 to 1000 as
 * thousandths of the video duration. The Next and cut buttons refuse media whose duration is
 * 300500 or more, and the camera item opens the recorder once permissions are granted.
 */
package com.lanmerio.funhot.business.publish.choosevideo;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brivano.core.BrivaNoCore;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.DateUtils;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.model.MediaDir;
import com.lanmerio.fhcommondefinemodule.model.MediaInfo;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.thumbnail.ThumbnailLoader;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.Disposable;

/**
 * Reached through ARouter by this path. Bound views are null again after
 * ChooseVideoActivity_ViewBinding.unbind, so most helpers check them before use.
 */
@Route(path = "/business/publish/choose")
public class ChooseVideoActivity extends BaseActivity {
    private static final String TAG = ChooseVideoActivity.class.getSimpleName();

    /**
     * Handled by ProgressHandler to rewind the video, restart progress ticks and hide the overlay;
     * it is posted 500 ms after the player is prepared.
     */
    public static final int MSG_RESET_PLAYBACK = 1;
    /**
     * A self-rescheduling tick: each one refreshes the progress UI and posts the next one.
     */
    private static final int MSG_UPDATE_PROGRESS = 2;
    @BindView(R.id.choose_video_back_img)
    ImageView imgBack;
    @BindView(R.id.choose_video_next_tv)
    TextView tvNext;
    @BindView(R.id.choose_video_recy)
    RecyclerView mRecyclerView;
    @BindView(R.id.choose_video_view)
    VideoView videoView;
    /**
     * Made visible when the user picks a new video in loadVideo, and hidden again by
     * resetPlayback.
     */
    @BindView(R.id.choose_video_texture_zezhao)
    View zhezhao;
    @BindView(R.id.choose_video_cut_img)
    ImageView imgCut;
    @BindView(R.id.choose_video_play_img)
    ImageView imgPlay;
    @BindView(R.id.choose_video_progress_current_time_tv)
    TextView tvCurrentTime;
    @BindView(R.id.choose_video_progress_seekbar)
    SeekBar seekBar;
    @BindView(R.id.choose_video_progress_endtime_tv)
    TextView tvEndTime;

    /**
     * Kept so onDestroy can dispose a permission request that is still pending.
     */
    private Disposable permissionSubscription;
    private ChooseVideoListController listController;
    private MediaRepository mediaPicker;
    private ThumbnailLoader publishHelper;
    /**
     * The media being previewed; it stays null until a default or user selection arrives, and the
     * Next and cut buttons check it.
     */
    private MediaInfo currentMedia;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean seeking;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtils.logInfoWithTag(TAG, "onStartTrackingTouch");
            seeking = true;
            // Progress ticks stop during the drag so the handler does not move the thumb under the
            // user's finger.
            stopProgressUpdates();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The multiplication comes before the integer division, so precision is not lost:
            // duration 120000 and progress 250 give 30000, shown as the drag position.
            long duration = getVideoDuration() * progress / 1000;
            if (tvCurrentTime != null) {
                tvCurrentTime.setText(DateUtils.formatClock((int) duration));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtils.logInfoWithTag(TAG, "onStopTrackingTouch");
            seeking = false;
            int progress = seekBar.getProgress();
            // Float division here; progress 500 on a 60000 ms video seeks to 30000.
            int position = (int) (getVideoDuration() * (progress / 1000.0f));
            seekVideo(position);
            startProgressUpdates();

            // After a drag the video always ends up playing, and the play button is marked to
            // match.
            boolean isPlaying = isVideoPlaying();
            if (!isPlaying) {
                if (videoView != null) {
                    videoView.start();
                }
                imgPlay.setSelected(true);
            }
        }
    };
    /**
     * Holds only a weak reference to the activity, so delayed messages do not keep a finished
     * activity alive.
     */
    private ChooseVideoActivity.ProgressHandler progressHandler = new ChooseVideoActivity.ProgressHandler(this);

    /**
     * Overrides the base hook to put the window in full screen; no receiver is registered here.
     */
    @Override
    public void registerNetworkReceiver() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_video;
    }

    /**
     * The repository listeners are attached before setMediaType and startScan, so the first scan
     * callbacks find them in place. The list controller adds its own listener in its constructor.
     */
    @Override
    public void initView() {
        super.initView();

        mediaPicker = new MediaRepository(ChooseVideoActivity.this);

        publishHelper = new ThumbnailLoader(ChooseVideoActivity.this);

        listController = new ChooseVideoListController(mRecyclerView, mediaPicker);

        imgPlay.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The selected state of the play button stands for "playing", and each click flips
                // it along with the player.
                if (imgPlay.isSelected()) {
                    imgPlay.setSelected(false);
                    pausePlayback();
                } else {
                    imgPlay.setSelected(true);
                    startPlayback();
                }
            }
        });
        imgCut.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                openCutter();
            }
        });
        tvNext.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Same checks as openCutter, with the same 300500 duration limit; only media below
                // it reach openContentEdit.
                if (currentMedia == null) {
                    ToastUtils.showToast("no video", Toast.LENGTH_SHORT);
                } else if (currentMedia.duration >= 300500) {
                    ToastUtils.showToast(ActivityUtils.getString(R.string.just_fives_fivem), Toast.LENGTH_SHORT);
                } else {
                    openContentEdit();
                }
            }
        });

        mediaPicker.setOnDirChangedListener(new MediaRepository.OnDirChangedListener() {
            @Override
            public void onDirChanged() {
                LogUtils.logInfoWithTag(TAG, "onMediaDirChanged");
                // refreshMediaDir also selects the first item of the new directory, if there is
                // one.
                MediaDir dir = mediaPicker.getSelectedDir();
                listController.refreshMediaDir(dir);
            }
        });

        mediaPicker.setOnMediaSelectedListener(new MediaRepository.OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(MediaInfo media) {
                LogUtils.logInfoWithTag(TAG, "onCurrentMediaInfoChanged");
                // The camera entry opens the recorder and leaves currentMedia and the preview
                // unchanged.
                if (media.isCamera()) {
                    openRecorder();
                } else {
                    currentMedia = media;
                    // true pauses the old video and shows the overlay until resetPlayback hides
                    // it.
                    loadVideo(true, media.filePath);
                }
            }
        });

        mediaPicker.setOnLoadFinishedListener(new MediaRepository.OnLoadFinishedListener() {
            @Override
            public void onLoadFinished(boolean empty) {
                LogUtils.logInfoWithTag(TAG, "onCompletion");
            }
        });

        mediaPicker.setOnDefaultSelectListener(new MediaRepository.OnDefaultSelectListener() {
            @Override
            public void onDefaultSelect(MediaInfo media) {
                LogUtils.logInfoWithTag(TAG, "onDataFirstUpdate");
                // The first media found after a scan is loaded without the overlay; when there is
                // none, Next is disabled.
                if (media != null) {
                    currentMedia = media;
                    loadVideo(false, media.filePath);
                } else {
                    tvNext.setEnabled(false);
                }
            }
        });

        // Scanning starts only after every listener above is registered.
        mediaPicker.setMediaType(0);
        mediaPicker.startScan();

        imgBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                finish();
            }
        });
        // A max of 1000 makes progress thousandths of the duration in both the listener and
        // updateProgress.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void seekVideo(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    private boolean isVideoPlaying() {
        if (videoView == null) {
            return false;
        }
        return videoView.isPlaying();
    }

    /**
     * Returns 0 when the view is gone, so the seek math yields position 0.
     */
    private long getVideoDuration() {
        if (videoView == null) {
            return 0;
        }
        return videoView.getDuration();
    }

    /**
     * Asks for storage, camera and audio permissions together; the subscription is stored for
     * disposal in onDestroy.
     */
    private void openRecorder() {
        String[] array = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
        permissionSubscription = new RxPermissions(ChooseVideoActivity.this).request(array)
                                                                     .subscribe((Boolean pGranted) ->
                                                                             {
                                                                                 // The recorder opens only when every requested
                                                                                 // permission is granted and DeviceUtils.canRecord()
                                                                                 // also passes.
                                                                                 if (pGranted && DeviceUtils.canRecord()) {
                                                                                     ARouter.getInstance().build("/business/publish/video/record")
                                                                                       .navigation(ChooseVideoActivity.this);
                                                                                 }
                                                                             }
                                                                     );
    }

    /**
     * Passes the whole MediaInfo to the cut screen as a Serializable under
     * "key_video_choose_model".
     */
    private void openCutter() {
        if (currentMedia == null) {
            ToastUtils.showToast(ActivityUtils.getString(R.string.no_local_video), Toast.LENGTH_SHORT);
        } else if (currentMedia.duration >= 300500) {
            ToastUtils.showToast(ActivityUtils.getString(R.string.just_fives_fivem), Toast.LENGTH_SHORT);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_video_choose_model", currentMedia);
            ARouter.getInstance().build("/business/publish/cut").with(bundle).navigation(ChooseVideoActivity.this);
        }
    }

    /**
     * Loads the native library before any check. It then forwards the preview view's current pixel
     * size and the file path to the edit screen.
     */
    private void openContentEdit() {
        BrivaNoCore.loadLibrary();

        if (currentMedia == null) {
            ToastUtils.showToast(ActivityUtils.getString(R.string.no_local_video), Toast.LENGTH_SHORT);
        } else {
            ARouter.getInstance().build("/business/videoContentEdit")
              .withInt("arp_video_width", videoView.getWidth())
              .withInt("arp_video_height", videoView.getHeight())
              .withString("key_publish_video_path", currentMedia.filePath)
              .navigation(this);
        }
    }

    /**
     * Starts the player and kicks off the progress tick loop.
     */
    private void startPlayback() {
        if (videoView != null) {
            videoView.start();
            if (progressHandler != null) {
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        }
    }

    /**
     * Does nothing unless the video is playing; otherwise it pauses and drops any pending tick.
     */
    private void pausePlayback() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            if (progressHandler != null) {
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video resumes whenever the activity returns to the foreground, whatever the play
        // button showed before.
        startPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();

        pausePlayback();
    }

    /**
     * Runs from the handler 500 ms after prepare and returns early once any needed view has been
     * cleared.
     */
    private void resetPlayback() {
        if (progressHandler == null || zhezhao == null || imgPlay == null || videoView == null) {
            return;
        }
        videoView.seekTo(0);
        startProgressUpdates();
        zhezhao.setVisibility(View.GONE);
        imgPlay.setSelected(true);
    }

    /**
     * isSelected is true for a user pick and false for the default selection after a scan.
     */
    private void loadVideo(boolean isSelected, String path) {
        if (isSelected) {
            videoView.pause();
            zhezhao.setVisibility(View.VISIBLE);
        }

        if (videoView != null) {
            videoView.setVideoPath(path);
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Reset is delayed rather than run here, so the rewind and overlay hide happen
                    // 500 ms after preparation.
                    scheduleReset();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting on completion makes the preview loop endlessly.
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false leaves the error unhandled here, so VideoView's default
                    // error handling runs.
                    return false;
                }
            });
        }
    }

    private void startProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    private void scheduleReset() {
        if (progressHandler != null) {
            progressHandler.sendEmptyMessageDelayed(MSG_RESET_PLAYBACK, 500);
        }
    }

    private void cancelReset() {
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_RESET_PLAYBACK);
        }
    }

    /**
     * Cleanup runs on finish, not onDestroy: the scan stops, thumbnail work is cancelled, both
     * message types are removed and playback pauses.
     */
    @Override
    public void finish() {
        super.finish();
        if (mediaPicker != null) {
            mediaPicker.cancelScan();
        }
        if (listController != null) {
            listController.release();
        }
        if (progressHandler != null) {
            stopProgressUpdates();
            cancelReset();
        }
        pausePlayback();
    }

    /**
     * Disposing drops a permission result that arrives after the activity is gone, so navigation
     * cannot start from a dead screen.
     */
    @Override
    protected void onDestroy() {
        if (permissionSubscription != null && !permissionSubscription.isDisposed()) {
            permissionSubscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * Maps position to thousandths, e.g. position 45300 of 90600 gives 500. A zero duration skips
     * the seek bar to avoid dividing by zero. The position is returned so the handler can time the
     * next tick.
     */
    private int updateProgress() {
        if (videoView == null) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration != 0) {
                long pos = 1000 * position / duration;
                seekBar.setProgress((int) pos);
            }
        }
        if (tvCurrentTime != null) {
            tvCurrentTime.setText(DateUtils.formatClock((int) position));
        }
        if (tvEndTime != null) {
            tvEndTime.setText(DateUtils.formatClock((int) duration));
        }
        return (int) position;
    }

    /**
     * Created on the main thread as a field initializer, so its messages run on that thread's
     * looper.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<ChooseVideoActivity> activityRef;
        /**
         * Last reported playback position and the delay used for the next tick.
         */
        int position;
        int delay;

        ProgressHandler(ChooseVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChooseVideoActivity activity = activityRef == null ? null : activityRef.get();
            // Once the activity has been collected, messages are dropped and the tick loop stops.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RESET_PLAYBACK:
                    activity.resetPlayback();
                    break;
                case MSG_UPDATE_PROGRESS:
                    if (activity != null) {
                        position = activity.updateProgress();
                        // Schedule the next update at the next whole second of playback.
                        delay = 1000 - (position % 1000);
                        Message newMsg = obtainMessage(MSG_UPDATE_PROGRESS);
                        sendMessageDelayed(newMsg, delay);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The audio service is taken from the application context instead of the activity.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                // Every other service name passes through to the wrapped base context unchanged.
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

}
