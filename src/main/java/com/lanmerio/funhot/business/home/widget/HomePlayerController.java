/*
 * Plays one inline video with an overlay of controls. start() records which page the video is
 * shown on, builds a QkmPlayerView with an inflated overlay, and hands a play path to a
 * VideoPlayerImpl attached to that view. Player callbacks, the overlay's click and seek listeners,
 * and a Handler all change the same views and the flags seeking and fullScreen. The Handler uses
 * two message kinds: 2 refreshes progress about once a second and 3 hides the control bar after a
 * delay. Full-screen changes and play-count checks go out as EventBus events, and volume events
 * come back in. start() registers on the bus and release() unregisters it, so each start needs a
 * matching release.
 */
package com.lanmerio.funhot.business.home.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DateUtils;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.TimeProgress;
import com.lanmerio.fhbasemodule.utils.UserPrefs;
import com.lanmerio.fhcommondefinemodule.event.video.ChangeVolumeEvent;
import com.lanmerio.fhcommondefinemodule.event.video.CheckPlayVideoCountEvent;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.player.VideoPlayerApi;
import com.lanmerio.funhot.player.VideoPlayerImpl;
import com.lanmerio.funhot.business.detail.DetailActivity;
import com.lanmerio.funhot.business.home.widget.HomeVideoContainer;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.share.ShareHelper;
import com.lanmerio.funhot.business.work.other.OtherCenterActivity;
import com.lanmerio.funhot.business.work.self.MyWorkActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 视频播放控制器
 */

public class HomePlayerController {

    private static final String TAG = HomePlayerController.class.getSimpleName();
    /**
     * Delay in milliseconds before message 3 hides the control bar and brings back the thin bottom
     * progress bar.
     */
    private static final int HIDE_DELAY_MS = 3000;// 播放时候 操作按钮消失时间

    /**
     * Page codes sent in full-screen and play-count events; DetailActivity is given the plain
     * value 4.
     */
    private static final int SOURCE_MAIN = 1;//主页
    private static final int SOURCE_OTHER_CENTER = 2;//他人中心
    private static final int SOURCE_MY_WORK = 3;//我的作品

    /**
     * 来自工作详情的页面：
     * 1：主页
     * 2：他人中心
     * 3：我的作品
     * 4：工作详情
     */
    private int fromPage = SOURCE_MAIN;

    /**
     * Overlay inflated from view_home_play_other and placed over the video inside player; each
     * control field below is looked up in it.
     */
    private RelativeLayout rootView;//首页视频播放总布局
    private TimeProgress bottomProgress;//底部进度条
    private ImageView replayImg;//重播按钮
    private LinearLayout shareLayout;//分享按钮
    private ImageView wxShareImg;//分享到微信
    private ImageView wxCircleShareImg;//分享到朋友圈
    private ImageView qqShareImg;//分享到qq
    /**
     * Selected while the device music volume is above zero.
     */
    private ImageView muteImg;//静音按钮

    private FrameLayout progressLayout;//播放暂停进度条布局
    /**
     * Selected means the button shows the playing state; unselected means the user paused
     * playback.
     */
    private ImageView stopPlayImg;//播放暂停
    private TextView currentTimeText;//当前进度所在时间
    private TextView endTimeText;//视频结束时间
    private SeekBar seekBar;//播放进度
    private ProgressBar centerProgress;//中间加载进度
    private ImageView fullscreenImg;//全屏按钮


    /**
     * View that holds the video surface and the overlay; its current parent is sent with
     * EnterFullScreenEvent.
     */
    QkmPlayerView player;
    /**
     * Playback engine attached to player; it is null until playVideo runs, and each playback
     * method checks for that.
     */
    VideoPlayerImpl playerImpl;

    private int sourceType;//工作类别
    private boolean autoPlay;//是否自动播放
    /**
     * In this class it is used only in log lines and by getVideoId.
     */
    private int videoId;//视频id

    /**
     * True while the user drags the seek bar; it stops onSeekComplete from moving the bottom bar
     * during a new drag.
     */
    private boolean seeking;
    /**
     * Changed only through setFullScreen; the fullscreen button and the completion handler read it
     * to choose between the enter and exit events.
     */
    private boolean fullScreen;

    /**
     * Seek bar value (0 to 1000) of the last finished drag, applied to the bottom bar when the
     * seek completes.
     */
    private int seekProgress;

    /**
     * Must run before playVideo, because the engine attaches to the player created here; each call
     * builds a new player and overlay.
     */
    public void initView(Context context) {
        player = new QkmPlayerView(context);
        player.setBackgroundColor(AppContext.getResources().getColor(R.color.black));
        player.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated without a parent and then added as a child of player, so the controls sit over
        // the video.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_home_play_other, null);
        bindViews();

        player.addView(rootView);
    }

    private void bindViews() {
        bottomProgress = (TimeProgress) rootView.findViewById(R.id.home_bottom_progress);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.home_share_ll);
        replayImg = (ImageView) rootView.findViewById(R.id.home_replay_img);
        wxShareImg = (ImageView) rootView.findViewById(R.id.home_wx_share_img);
        wxCircleShareImg = (ImageView) rootView.findViewById(R.id.home_wx_circle_share_img);
        qqShareImg = (ImageView) rootView.findViewById(R.id.home_qq_share_img);
        muteImg = (ImageView) rootView.findViewById(R.id.home_top_mute_img);

        progressLayout = (FrameLayout) rootView.findViewById(R.id.home_video_progress_rl);
        stopPlayImg = (ImageView) rootView.findViewById(R.id.home_video_stop_play_img);
        // The button starts in the playing state because playVideo starts playback right away.
        setStopPlaySelected(true);
        fullscreenImg = (ImageView) rootView.findViewById(R.id.home_video_fullscreen_img);
        currentTimeText = (TextView) rootView.findViewById(R.id.home_video_progress_current_time_tv);
        endTimeText = (TextView) rootView.findViewById(R.id.home_video_progress_endtime_tv);
        seekBar = (SeekBar) rootView.findViewById(R.id.home_video_progress_seekbar);
        centerProgress = (ProgressBar) rootView.findViewById(R.id.home_video_center_progress);

        // Both bars use a per-mille scale, where 0 is the start and 1000 the end whatever the
        // duration; updateProgress and the seek listener convert milliseconds to and from it.
        seekBar.setMax(1000);
        bottomProgress.setRange(0L, 1000L);

        bindListeners();

        // Selected mirrors an audible device volume, the same rule onEventMainThread applies
        // later.
        muteImg.setSelected(DeviceUtils.getMusicVolume() > 0);
    }

    private void bindListeners() {
        replayImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                replay();
            }
        });

        // Tapping the video shows the control bar for HIDE_DELAY_MS, except while the share panel
        // of the finished state is visible.
        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (shareLayout.getVisibility() != View.VISIBLE) {
                    setBottomProgressVisibility(View.GONE);
                    setProgressLayoutVisibility(View.VISIBLE);
                    scheduleHide();
                }
            }
        });

        // Tapping the control bar resumes a paused video; while playing, it hides the bar at once
        // and cancels the pending hide.
        progressLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (!stopPlayImg.isSelected()) {
                    play();
                    setStopPlaySelected(true);
                    scheduleHide();
                } else {
                    cancelHide();
                    setProgressLayoutVisibility(View.GONE);
                    setBottomProgressVisibility(View.VISIBLE);
                }
            }
        });

        // Toggles playback; while paused, auto-hide is cancelled so the controls stay on screen
        // until the user acts.
        stopPlayImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (stopPlayImg.isSelected()) {
                    pause();
                    setStopPlaySelected(false);
                    cancelHide();
                } else {
                    play();
                    setStopPlaySelected(true);
                    scheduleHide();
                }
            }
        });

        fullscreenImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Only the button state and auto-hide change here; play() is not called.
                if (!stopPlayImg.isSelected()) {
                    setStopPlaySelected(true);
                    scheduleHide();
                }
                // The page code is 4 whenever DetailActivity is on top, whatever fromPage holds.
                // This handler does not change the fullScreen flag.
                Activity act = AppContext.getTopActivity();
                if (act != null && act instanceof DetailActivity) {
                    EventBus.getDefault().post(fullScreen ? new ExitFullScreenEvent(4, autoPlay) : new EnterFullScreenEvent(4, getPlayer().getParent(), autoPlay));
                } else {
                    EventBus.getDefault().post(fullScreen ? new ExitFullScreenEvent(fromPage, autoPlay) : new EnterFullScreenEvent(fromPage, getPlayer().getParent(), autoPlay));
                }
            }
        });

        wxShareImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                shareVideo(ShareHelper.PLATFORM_WEIXIN);
            }
        });

        wxCircleShareImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                shareVideo(ShareHelper.PLATFORM_WEIXIN_MOMENT);
            }
        });

        qqShareImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                shareVideo(ShareHelper.PLATFORM_QQ);
            }
        });

        seekBar.setOnSeekBarChangeListener(seekListener);

        muteImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                toggleMute();
            }
        });
    }

    /**
     * 分享作品
     *
     * @param shareType 分享的平台
     */
    private void shareVideo(int shareType) {
        // A new helper is made for each tap, keyed by sourceType, the page source and the chosen
        // platform constant.
        ShareHelper shareHelper = new ShareHelper();
        // Only the home page maps to page source 1. Every other source, including 4, maps to 2.
        int pageSource = fromPage == SOURCE_MAIN ? 1 : 2;
        shareHelper.shareByModelId(sourceType, pageSource, shareType);
    }


    /**
     * 创建播放器并播放视频
     *
     * @param playPath 播放地址
     */
    public void playVideo(String playPath) {
        // Setup runs in this order: attach the engine to player, set the app cache folder, set the
        // codec option and path, then start. Listeners are registered right after start().
        playerImpl = new VideoPlayerImpl();
        playerImpl.attachViewMuted(player, false);
        playerImpl.setCachePath(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath());
        playerImpl.enableMediaCodec(false);
        playerImpl.playPath(playPath);
        playerImpl.start();

        LogUtils.logInfoWithTag(TAG, "createPlayerImpl" + getVideoId());

        // The first rendered frame shows the bottom bar, starts the ticks and hides the container
        // cover.
        playerImpl.setRenderStartListener(new VideoPlayerApi.RenderStartListener() {
            @Override
            public void onRenderStart() {
                LogUtils.logInfoWithTag(TAG, "onMediaInfoRenderingStart" + getVideoId());
                onRenderingStart();
            }
        });

        // Only the end of buffering is handled; it hides the spinner that showLoading raised.
        playerImpl.setBufferingListener(new VideoPlayerApi.BufferingListener() {
            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingUpdate() {

            }

            @Override
            public void onBufferingEnd() {
                hideLoading();
            }
        });

        playerImpl.setSeekListener(new VideoPlayerApi.SeekListener() {
            @Override
            public void onSeekComplete() {
                LogUtils.logInfoWithTag(TAG, "onMediaInfoSeekComplete");
                // Skipped while a new drag is under way. Otherwise the bottom bar jumps to
                // seekProgress, and the ticks and auto-hide that onStartTrackingTouch stopped
                // restart, but only if the engine reports playing.
                if (!seeking) {
                    bottomProgress.setPosition(seekProgress);
                    if (isPlaying()) {
                        startUpdates();
                        scheduleHide();
                    }
                    hideLoading();
                }
            }
        });

        playerImpl.setCompletionListener(new VideoPlayerApi.CompletionListener() {
            @Override
            public void onCompletion() {
                // At the end of playback the overlay goes back to the share and replay state. Full
                // screen is left with the same page-code rule as the fullscreen button.
                resetUi();
                if (isFullScreen()) {
                    Activity act = AppContext.getTopActivity();
                    if (act != null && act instanceof DetailActivity) {
                        EventBus.getDefault().post(new ExitFullScreenEvent(4, autoPlay));
                    } else {
                        EventBus.getDefault().post(new ExitFullScreenEvent(fromPage, autoPlay));
                    }
                }
            }
        });

        playerImpl.setErrorListener(new VideoPlayerApi.ErrorListener() {
            @Override
            public void onError(int code, int msg) {
                // Errors are only logged; the overlay is not changed.
                LogUtils.logInfoWithTag(TAG, "errorCode: " + code + "deatailErrorCode: " + msg);
            }
        });
    }

    /**
     * Registers on EventBus first so that volume events reach onEventMainThread, then maps the
     * context to a page code. A context that matches none of the four activities keeps the
     * previous fromPage, which is SOURCE_MAIN on a new controller.
     */
    public void start(Context context, String playPath, int videoId, int sourceType, boolean autoPlay) {
        EventBus.getDefault().register(this);
        if (context instanceof MainActivity) {
            fromPage = SOURCE_MAIN;
        } else if (context instanceof OtherCenterActivity) {
            fromPage = SOURCE_OTHER_CENTER;
        } else if (context instanceof MyWorkActivity) {
            fromPage = SOURCE_MY_WORK;
        } else if (context instanceof DetailActivity) {
            fromPage = 4;
        }
        this.autoPlay = autoPlay;
        this.videoId = videoId;
        this.sourceType = sourceType;
        initView(context);
        playVideo(playPath);
    }

    public QkmPlayerView getPlayer() {
        return player;
    }

    public View getShareLayout() {
        return shareLayout;
    }

    public FrameLayout getProgressLayout() {
        return progressLayout;
    }

    /**
     * Returns null when the player has not been created or its parent is not a HomeVideoContainer.
     */
    public HomeVideoContainer getHomeContainer() {
        if(player==null)return null;
        ViewParent parent = player.getParent();
        return parent != null && parent instanceof HomeVideoContainer ? (HomeVideoContainer) parent : null;
    }

    /**
     * The cover is hidden and the play-count event posted only while player sits inside a
     * HomeVideoContainer.
     */
    private void onRenderingStart() {
        setBottomProgressVisibility(View.VISIBLE);
        startUpdates();

        HomeVideoContainer homeContainer = getHomeContainer();
        if (homeContainer != null) {
            homeContainer.hideCover();
            EventBus.getDefault().post(new CheckPlayVideoCountEvent(fromPage, homeContainer));
        }
    }

    /**
     * Puts the overlay into the finished state: bars at 0 and the clock at 00:00, ticks and
     * auto-hide stopped, controls and mute hidden, share panel shown. replay() and
     * showReplayState() move away from it.
     */
    private void resetUi() {
        if (bottomProgress != null) bottomProgress.setPosition(0L);
        if (seekBar != null && currentTimeText != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            currentTimeText.setText("00:00");
        }
        hideLoading();
        stopUpdates();
        cancelHide();
        setBottomProgressVisibility(View.GONE);
        setProgressLayoutVisibility(View.GONE);
        setMuteVisibility(View.GONE);
        setShareVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        return playerImpl == null ? false : playerImpl.isPlaying();
    }

    private void seekTo(long seekPos) {
        if (playerImpl != null) {
            playerImpl.seekTo(seekPos);
        }
    }

    /**
     * Also stops the ticks, so the clock stays at the paused position.
     */
    public void pause() {
        if (playerImpl != null) {
            playerImpl.pause();
        }
        stopUpdates();
    }

    /**
     * Also queues an immediate tick; with no engine only the ticks start, and updateProgress then
     * reads zeros.
     */
    public void play() {
        if (playerImpl != null) {
            playerImpl.start();
        }
        startUpdates();
    }

    public boolean isPaused() {
        return playerImpl != null && playerImpl.getPlayState() == IQkmPlayer.PlayState.STATE_PAUSED;
    }

    /**
     * True once the source is prepared: playing, paused or completed count too.
     */
    public boolean isPrepared() {
        IQkmPlayer.PlayState state = playerImpl == null ? null : playerImpl.getPlayState();
        return state == IQkmPlayer.PlayState.STATE_PREPARED || state == IQkmPlayer.PlayState.STATE_PLAYING
                || state == IQkmPlayer.PlayState.STATE_PAUSED || state == IQkmPlayer.PlayState.STATE_COMPLETED;
    }

    /**
     * Leaves the finished state by hiding share, showing mute and the bottom bar, then resuming
     * from the engine's current position. It does not seek to 0 itself.
     */
    public void replay() {
        setShareVisibility(View.GONE);
        setMuteVisibility(View.VISIBLE);
        setBottomProgressVisibility(View.VISIBLE);
        startUpdates();
        play();
    }

    public long getCurrentPosition() {
        return playerImpl == null ? 0 : playerImpl.getCurrentPosition();
    }

    private long getDuration() {
        return playerImpl == null ? 0 : playerImpl.getDuration();
    }

    private long getBufferedPosition() {
        return playerImpl != null ? playerImpl.getCachedTime() : 0;
    }


    /**
     * Each tick runs this: it reads position, duration and cached time, writes them to both bars
     * and both clocks, and returns the position so the handler can line up the next tick.
     */
    public int updateProgress() {

        long currentPosition = getCurrentPosition();
        long duration = getDuration();
        long bufferedPosition = getBufferedPosition();

        // Within a second of the end, a position snaps to the duration so the bar reaches full.
        // Example: duration 60000 and position 59400 give a gap of 600 < 1000, so the position
        // becomes 60000 and pos becomes 1000.
        if (duration - currentPosition < 1000) {
            currentPosition = duration;
        }

        if (duration - bufferedPosition < 1000) {
            bufferedPosition = duration;
        }

        // A zero duration skips the bars, which avoids division by zero; the clocks are still
        // written. Example: position 15000 of 60000 gives 1000 * 15000 / 60000 = 250.
        if (seekBar != null && bottomProgress != null && duration != 0) {
            final long pos = 1000L * currentPosition / duration;
            final long bufferedPos = 1000L * bufferedPosition / duration;
            bottomProgress.setPosition(pos);
            seekBar.setSecondaryProgress((int) bufferedPos);
            seekBar.setProgress((int) pos);

            // The mute button appears only once a duration is known.
            setMuteVisibility(View.VISIBLE);
        }

        if (currentTimeText != null) {
            currentTimeText.setText(DateUtils.formatClock((int) currentPosition));
        }

        if (endTimeText != null) {
            endTimeText.setText(DateUtils.formatClock((int) duration));
        }

        // Truncated to int; the handler uses it only to compute the next delay.
        return (int) currentPosition;
    }

    /**
     * 停止并隐藏toolbar和进度条
     */
    public void stopUpdatesAndHide() {
        setBottomProgressVisibility(View.GONE);
        setProgressLayoutVisibility(View.GONE);
        stopUpdates();
        cancelHide();
        cancelAllMessages();
    }

    /**
     * Queued messages are cleared before teardown, so no tick runs against a released engine.
     * Unregistering balances start(). setFullScreen reads fullscreenImg, so initView must have run
     * first.
     */
    public void release() {
        setFullScreen(false);
        cancelAllMessages();
        if (player != null) {
            player.QkmDestroy();
        }
        if (playerImpl != null) {
            playerImpl.release();
        }
        EventBus.getDefault().unregister(this);
    }


    public int getVideoId() {
        return videoId;
    }

    /**
     * Sets the overlay for a video that can play again: share and controls hidden, button in the
     * playing state, bottom bar shown. It starts neither playback nor ticks.
     */
    public void showReplayState() {
        setShareVisibility(View.GONE);
        setProgressLayoutVisibility(View.GONE);
        setStopPlaySelected(true);
        setBottomProgressVisibility(View.VISIBLE);
    }

    void setStopPlaySelected(boolean selected) {
        if (stopPlayImg != null) stopPlayImg.setSelected(selected);
    }

    public ImageView getStopPlayImg() {
        return stopPlayImg;
    }

    void setMuteVisibility(int visibility) {
        if (muteImg != null) muteImg.setVisibility(visibility);
    }

    public void setProgressLayoutVisibility(int visibility) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                // Showing the bar also brings back the button that showLoading may have hidden.
                stopPlayImg.setVisibility(View.VISIBLE);
            }
        }

        // Every call, showing or hiding, resets the button to "playing" unless the player is
        // paused.
        setStopPlaySelected(!isPaused());
    }

    public void setBottomProgressVisibility(int visibility) {
        if (bottomProgress != null) bottomProgress.setVisibility(visibility);
    }


    void setShareVisibility(int visibility) {
        if (shareLayout != null) shareLayout.setVisibility(visibility);
    }

    public void hideShare() {
        setShareVisibility(View.GONE);
    }


    /**
     * Acts only while playing: the spinner replaces the play/pause button. hideLoading hides the
     * spinner but not the button, which setProgressLayoutVisibility(View.VISIBLE) restores.
     */
    public void showLoading() {
        if (this.isPlaying()) {
            if (centerProgress != null) centerProgress.setVisibility(View.VISIBLE);
            if (stopPlayImg != null) stopPlayImg.setVisibility(View.GONE);
        }
    }

    /**
     * Also acts only while playing; once playback has stopped the spinner keeps its current
     * visibility.
     */
    public void hideLoading() {
        if (this.isPlaying() && centerProgress != null) {
            centerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the controller weakly so queued messages do not keep it alive; once it is collected,
     * messages are dropped and the tick chain ends. It is created in a field initializer, so it
     * uses the Looper of the thread that builds the controller.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference<HomePlayerController> controllerRef;
        int position;
        int delay;

        PlayerHandler(HomePlayerController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            HomePlayerController mediaController = controllerRef == null ? null : controllerRef.get();
            if (mediaController != null) {
                switch (msg.what) {
                    // Re-queues itself to land near the next whole second. Example: position 4350
                    // gives a delay of 1000 - 350 = 650, so the next tick comes near 5000; a
                    // position of exactly 5000 gives a full 1000.
                    case 2:
                        position = mediaController.updateProgress();
                        delay = 1000 - (position % 1000);
                        sendMessageDelayed(obtainMessage(2), delay);
                        break;

                    // Auto-hide swaps the control bar for the thin bottom bar.
                    case 3:
                        mediaController.setProgressLayoutVisibility(View.GONE);
                        mediaController.setBottomProgressVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Shared by each scheduling method below; removeMessages with a code cancels every queued
     * message of that kind.
     */
    private Handler handler = new PlayerHandler(this);

    /**
     * Sends one tick now, and each tick schedules the next, so one call starts a repeating chain
     * that runs until stopUpdates.
     */
    void startUpdates() {
        if (handler != null) handler.sendEmptyMessage(2);
    }

    void stopUpdates() {
        if (handler != null) handler.removeMessages(2);
    }

    /**
     * Does not clear an earlier pending hide, so the earliest queued one decides when the bar
     * disappears.
     */
    void scheduleHide() {
        if (handler != null) handler.sendEmptyMessageDelayed(3, HIDE_DELAY_MS);
    }

    void cancelHide() {
        if (handler != null) handler.removeMessages(3);
    }

    /**
     * A null token removes every message and callback of this handler.
     */
    void cancelAllMessages() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }


    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        // At the start of a drag, ticks and auto-hide stop so they do not move the thumb or hide
        // the bar.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            LogUtils.logInfoWithTag(TAG, "onStartTrackingTouch");
            seeking = true;
            cancelHide();
            stopUpdates();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            final long duration = getDuration();
            long newposition = (duration * progress) / 1000L;
            if (currentTimeText != null) currentTimeText.setText(DateUtils.formatClock((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            LogUtils.logInfoWithTag(TAG, "onStopTrackingTouch");
            seeking = false;
            final long duration = getDuration();
            int progress = bar.getProgress();
            seekProgress = progress;
            showLoading();
            // Float scale. Example: 60000 * (500 / 1000f) = 30000.
            seekTo((int) (duration * (progress / 1000.f)));
        }
    };

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The only place fullScreen changes; the fullscreen button is hidden while in full screen.
     */
    public void setFullScreen(boolean fullScreen) {
        fullscreenImg.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        this.fullScreen = fullScreen;
    }

    public boolean isShareVisible() {
        return shareLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isProgressVisible() {
        return progressLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * True while the player view has any parent.
     */
    public boolean isAttached() {
        return player != null && player.getParent() != null;
    }

    /**
     * EventBus delivers this on the main thread for each posted ChangeVolumeEvent, including the
     * ones toggleMute posts. A true flag sets the saved pre-mute volume to -1, the value
     * toggleMute treats as nothing saved, since it tests for >= 0.
     */
    public void onEventMainThread(ChangeVolumeEvent event) {
        if (event == null || muteImg == null) return;
        if (event.curValue == 0) {
            muteImg.setSelected(false);
        } else {
            muteImg.setSelected(true);
        }
        if (event.needResetVolumeValueBeforeMute) {
            UserPrefs.setVolumeBeforeMute(-1);
        }
    }

    /**
     * Muting saves the current volume and sets it to 0. Unmuting restores the saved value, or the
     * value setVolumeRatio(0.4f) returns when none is saved, and lets receivers clear the saved
     * value. Example: at volume 7, a tap saves 7 and posts 0; the next tap restores 7 and posts 7
     * with the reset flag.
     */
    private void toggleMute() {
        ChangeVolumeEvent event = new ChangeVolumeEvent();
        event.needResetVolumeValueBeforeMute = true;
        int currrentValue = DeviceUtils.getMusicVolume();
        if (currrentValue == 0) {
            int valueBeforeMute = UserPrefs.getVolumeBeforeMute();
            if (valueBeforeMute >= 0) {
                DeviceUtils.setVolume(valueBeforeMute);
            } else {
                valueBeforeMute = DeviceUtils.setVolumeRatio(0.4f);
            }
            event.curValue = valueBeforeMute;
        } else {
            UserPrefs.setVolumeBeforeMute(currrentValue);
            event.needResetVolumeValueBeforeMute = false;
            DeviceUtils.setVolume(0);
            event.curValue = 0;
        }
        EventBus.getDefault().post(event);

    }

    public int getFromPage() {

        return fromPage;
    }
}
