/*
 * Drives one player through a small state machine on top of PlayerWrapper. loaded means a URL has
 * been handed to the player, prepared is set by onPrepared, playWhenReady records that start was
 * requested, and released is set by destroy to block later starts. start loads the URL if needed,
 * then either plays at once or leaves playWhenReady set so onPrepared starts playback. loadVideo
 * also posts a delayed message that sets the path again if preparation hasn't finished after 1500
 * ms; onPrepared cancels it. Player events arrive through PlayerCallback and are forwarded to
 * whichever listener is set.
 */
package com.lanmerio.funhot.player;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;

public class VideoPlayerImpl implements VideoPlayerApi, PlayerCallback {
    private static final String TAG = VideoPlayerImpl.class.getSimpleName();
    private static final int MSG_LOAD_VIDEO = 1;
    private VideoSizeListener videoSizeListener;
    private RenderStartListener renderStartListener;
    private BufferingListener bufferingListener;
    private SeekListener seekListener;
    private ReplayListener replayListener;
    private ErrorListener errorListener;
    private PlayerWrapper player;
    /**
     * loaded is cleared by reset and release, but released is never cleared, so a destroyed
     * instance stays inert.
     */
    private boolean loaded = false;
    private boolean playWhenReady = false;
    private boolean prepared = false;
    private int completionCount = 0;
    private boolean released = false;
    private String path;
    private String videoName;
    private String connectIp;
    private String extraParam1;
    private String extraParam2;
    private String extraParam3;
    private InfoListener infoListener;
    private PreparedListener preparedListener;
    private CompletionListener completionListener;
    private StateListener stateListener;
    private RenderClickListener renderClickListener;

    @Override
    public void attachViewMuted(QkmPlayerView playerView, boolean loop) {
        player = new PlayerWrapper();
        player.setListener(this);
        // Same setup as attachView but with a fit-parent ratio and no cache path from the caller.
        // A new wrapper replaces any previous one without resetting the flags.
        player.init(playerView, "", IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT, loop);
    }

    private void logMessage(String msg) {
        LogUtils.logInfoWithTag(TAG, toString() + " " + msg);
    }

    @Override
    public void attachView(QkmPlayerView playerView, String cachePath, IQkmPlayer.AspectRatio ratio, boolean loop) {
        player = new PlayerWrapper();
        player.setListener(this);
        player.init(playerView, cachePath, ratio, loop);
    }

    @Override
    public void start() {
        // Once destroy has run, this instance never plays again.
        if (released)
            return;
        if (player == null)
            return;
        // loadVideo may return without loading (no network, no player, or no host in the URL). In
        // that case loaded stays false and the next start tries again.
        if (!loaded) {
            loadVideo(-1L);
        }

        if (prepared) {
            player.start();
            logMessage("startVideo path: " + videoName);
        }

        // Set even when the player is not yet prepared, so that onPrepared can call start once the
        // player is ready.
        playWhenReady = true;
    }

    private void loadVideo(long preloadTime) {
        // All three conditions must hold; otherwise nothing is loaded and no retry is scheduled.
        if(!isNetworkAvailable() || null == player || !isValidUrl(path))
            return;

        // A time of -1 or 0 loads from the beginning via setVideoPath; a positive time preloads
        // from that position.
        if (preloadTime <= 0) {
            player.setVideoPath(path);
            logMessage("LoadVideo path: " + videoName);
        } else {
            player.preload(path, preloadTime);
            logMessage("LoadVideo Preload path: " + videoName);
        }

        if (handler != null) {
            // Fallback: if onPrepared hasn't arrived within 1500 ms, handleMessage sets the path
            // again.
            handler.sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 1500);
        }

        loaded = true;
    }

    @Override
    public void stop() {
        if (player != null) {
            player.pause();
        }

        playWhenReady = false;
    }

    @Override
    public void pause() {
        // Pauses and logs only if playback was requested; either way the request is cleared.
        if (playWhenReady) {
            if (player != null) {
                player.pause();
            }

            logMessage("pause path: " + videoName);
        }

        playWhenReady = false;
    }

    @Override
    public void reset() {
        // Only a player that was given a URL is reset. All three flags go back to false, so the
        // next start reloads.
        if (loaded && player != null) {
            player.reset();
        }

        loaded = false;
        playWhenReady = false;
        prepared = false;
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }

        loaded = false;
        playWhenReady = false;
        prepared = false;
    }

    @Override
    public void destroy() {
        if (player != null) {
            // The player is paused and dropped but not destroyed. With player null, most methods
            // become no-ops or return defaults.
            player.pause();
            player = null;
        }

        if (handler != null) {
            // Cancels a pending reload so it can't fire after destroy, then drops the handler so
            // later loadVideo and onPrepared calls skip it.
            handler.removeMessages(MSG_LOAD_VIDEO);
            handler = null;
        }

        released = true;
        clearListeners();
    }

    @Override
    public void mute() {
        if (player != null) {
            player.mute();
        }
    }

    @Override
    public void unmute() {
        if (player != null) {
            player.unmute();
        }
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void setVolume(float newVolume) {
        if (player != null) {
            player.setVolume(newVolume);
        }
    }

    @Override
    public long getCachedTime() {
        return player != null ? player.getCachedTime() : 0;
    }

    @Override
    public void setCachePath(String path) {
        if (player != null) {
            player.setCachePath(path);
        }
    }

    @Override
    public IQkmPlayer.PlayState getPlayState() {
        // With no player attached, the state reads as an error.
        return player != null ? player.getPlayState() : IQkmPlayer.PlayState.STATE_ERROR;
    }

    @Override
    public void seekTo(long milliseconds) {
        if (player != null) {
            player.seekTo(milliseconds);
        }
    }

    @Override
    public boolean isPlaying() {
        // Also true between start and preparation, because playWhenReady is set before the player
        // actually plays.
        return player != null && (player.isPlaying() || playWhenReady);
    }

    @Override
    public void playPath(String path) {
        this.path = path;
        // Loads at once but does not start; playback waits for a call to start.
        loadVideo(-1L);
    }

    @Override
    public void setUrl(String path) {
        // Only stores the path; the next start loads it if nothing is loaded yet.
        this.path = path;
    }

    @Override
    public void setExtraParams(String extraParam1, String extraParam2, String extraParam3) {
        this.extraParam1 = extraParam1;
        this.extraParam2 = extraParam2;
        this.extraParam3 = extraParam3;
    }

    @Override
    public void preload(String path, long initPosition) {
        this.path = path;
        // A positive initPosition preloads from that point; zero or less loads from the start.
        loadVideo(initPosition);
    }

    @Override
    public void setVideoName(String videoName) {
        this.videoName = videoName;

        if (player != null) {
            player.setVideoName(videoName);
        }
    }

    @Override
    public void setAspectRatio(IQkmPlayer.AspectRatio ratio) {
         if (player != null){
             player.setAspectRatio(ratio);
         }
    }

    @Override
    public void enableMediaCodec(boolean bool) {
        if (player != null) {
            player.enableMediaCodec(bool);
        }
    }

    @Override
    public QkmPlayerView getPlayerView() {
        return player != null ? player.getPlayerView() : null;
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_VIDEO:
                    // set the video path again if the player has not been prepared in time
                    if (loaded && !prepared && !released) {
                        if (player != null && isValidUrl(path)) {
                            player.setVideoPath(path);
                        }

                        logMessage("LoadVideo again, path: " + videoName);
                    }

                    break;
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // listener
    ///////////////////////////////////////////////////////////////////////////
    private void clearListeners() {
        infoListener = null;
        preparedListener = null;
        completionListener = null;
        stateListener = null;
        renderClickListener = null;
        videoSizeListener = null;
        renderStartListener = null;
        bufferingListener = null;
        seekListener = null;
        errorListener = null;
        replayListener = null;

    }

    @Override
    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setRenderClickListener(RenderClickListener renderClickListener) {
        this.renderClickListener = renderClickListener;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    @Override
    public void setRenderStartListener(RenderStartListener renderStartListener) {
        this.renderStartListener = renderStartListener;
    }

    @Override
    public void setBufferingListener(BufferingListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    @Override
    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setReplayListener(ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    private boolean isNetworkAvailable() {
        // Returns false when the network type is empty or "0", and loadVideo then does nothing.
        String networkType = DeviceUtils.getNetworkType(AppContext.getApp().getContext());
        return !TextUtils.isEmpty(networkType) && !"0".equals(networkType);

    }

    @Override
    public void onInfoUpdate() {
        if (infoListener != null) {
            infoListener.onInfo();
        }
    }

    @Override
    public void onPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }

        // Set after the prepared listener runs, so that listener still sees prepared as false.
        prepared = true;

        logMessage("video onPrepared path: " + videoName);

        // Completes a start that was requested before preparation; since prepared is now true,
        // start plays at once.
        if (playWhenReady) {
            start();
        }

        if (handler != null) {
            handler.removeMessages(MSG_LOAD_VIDEO);
        }
    }

    @Override
    public void onBufferingPercent(int percent) {

    }

    @Override
    public void onCompletion() {
        // pause pauses the player only if playback was requested, and it clears playWhenReady.
        pause();
        playWhenReady = false;

        if (completionListener != null) {
            completionListener.onCompletion();
        }

        completionCount++;
    }

    @Override
    public void onStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    @Override
    public void onRenderClick() {
        if (renderClickListener != null) {
            renderClickListener.onRenderClick();
        }
    }

    @Override
    public void onRenderLongClick() {
        if (renderClickListener != null) {
            renderClickListener.onRenderLongClick();
        }
    }

    @Override
    public void onRenderStart() {
        if (renderStartListener != null) {
            renderStartListener.onRenderStart();
        }
        logMessage("onMediaInfoRenderingStart path: " + videoName);
    }

    @Override
    public void onBufferingStart() {
        if (bufferingListener != null) {
            bufferingListener.onBufferingStart();
        }
    }

    @Override
    public void onBufferingUpdate() {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate();
        }
    }

    @Override
    public void onBufferingEnd() {
        if (bufferingListener != null) {
            bufferingListener.onBufferingEnd();
        }
    }

    @Override
    public void onSeekComplete() {
        if (seekListener != null) {
            seekListener.onSeekComplete();
        }
    }

    @Override
    public void onReplay() {
        if (replayListener != null) {
            replayListener.onReplay();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(width, height, sarNum, sarDen);
        }
    }

    @Override
    public void onError(int code, int msg) {
        // on this error code, reload the video and play it again
        if (code == -208) {
            reset();
            loadVideo(-1L);
            start();

            logMessage("onMediaError path: " + videoName);
        }
        if (errorListener != null) {
            errorListener.onError(code, msg);
        }
    }

    @Override
    public void onReportPlayData(QkmPlayData data) {
        if (data != null) {
            // Keeps the last connect address the player reported.
            connectIp = data.mConnectIpAddr;
        }
    }

    private boolean isValidUrl(String url) {
        // A URL counts as valid only when a non-empty host part can be parsed from it.
        return !TextUtils.isEmpty(parseHost(url));
    }

    String schemeSeparator = "://";
    private String parseHost(String url) {
        String remainUrl = null;
        String hostPort = null;
        if (url == null || url.isEmpty() || "".equals(url)) {
            return hostPort;
        }

        int schemeSeparatorIndex = url.indexOf(schemeSeparator);
        if (schemeSeparatorIndex > 0) {
            remainUrl = url.substring(schemeSeparatorIndex + schemeSeparator.length());

            int firstSeparatorIndex = remainUrl.indexOf("/");
            if (firstSeparatorIndex > 0) {
                hostPort = remainUrl.substring(0, firstSeparatorIndex);

            }
        }
        return hostPort;
    }
}
