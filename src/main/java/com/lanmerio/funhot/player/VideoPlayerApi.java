/*
 * Contract for one video player instance: attach a QkmPlayerView, give it a URL, then start,
 * pause, seek or tear it down. Optional listener interfaces receive the playback events.
 * VideoPlayerImpl implements it by delegating to PlayerWrapper and keeping its own loaded,
 * prepared and play-when-ready flags, and it feeds these listeners from its PlayerCallback
 * methods.
 */
package com.lanmerio.funhot.player;

import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

public interface VideoPlayerApi {
    ///////////////////////////////////////////////////////////////////////////
    // player api
    ///////////////////////////////////////////////////////////////////////////
    public static final int ERROR_CODE_10000 = -10000;
    public static final int ERROR_CODE_20000 = -20000;
    public static final int ERROR_CODE_20001 = -20001;

    void start();

    void setVolume(float newVolume);

    void seekTo(long milliseconds);

    /**
     * Call this before the playback methods; while no view is attached, the implementation ignores
     * most calls or returns default values.
     */
    void attachView(QkmPlayerView playerView, String cachePath, IQkmPlayer.AspectRatio ratio, boolean loop);

    /**
     * The implementation attaches with a fit-parent aspect ratio and no caller-supplied cache
     * path.
     */
    void attachViewMuted(QkmPlayerView playerView, boolean loop);

    void setAspectRatio(IQkmPlayer.AspectRatio ratio);

    void setBufferingListener(BufferingListener listener);

    void setCompletionListener(CompletionListener listener);

    void setReplayListener(ReplayListener listener);

    void setStateListener(StateListener stateListener);

    void setErrorListener(ErrorListener errorListener);

    void setPreparedListener(PreparedListener preparedListener);

    void setRenderClickListener(RenderClickListener renderClickListener);

    void setRenderStartListener(RenderStartListener renderStartListener);

    void setSeekListener(SeekListener seekListener);

    void setInfoListener(InfoListener infoListener);

    void setVideoSizeListener(VideoSizeListener videoSizeListener);

    void setCachePath(String path);

    void preload(String url, long initPosition);

    void setExtraParams(String connectIp, String url, String realUrl);

    void enableMediaCodec(boolean bool);

    /**
     * In the implementation, stop pauses the player and clears the play-when-ready flag.
     */
    void stop();

    /**
     * playPath hands the URL to the player at once, while setUrl only stores it for the next
     * start.
     */
    void playPath(String url);

    void pause();

    void setUrl(String url);

    void reset();

    void setVideoName(String videoName);

    void release();

    void destroy();

    void mute();

    void unmute();

    long getCurrentPosition();

    long getDuration();

    long getCachedTime();

    IQkmPlayer.PlayState getPlayState();

    /**
     * The implementation also reports true while playback has been requested but has not begun
     * yet.
     */
    boolean isPlaying();

    QkmPlayerView getPlayerView();

    ///////////////////////////////////////////////////////////////////////////
    // listeners
    ///////////////////////////////////////////////////////////////////////////

    interface BufferingListener {
        /**
         * The buffering callbacks carry no arguments, so percent and count values do not reach
         * callers.
         */
        void onBufferingStart();

        void onBufferingUpdate();

        void onBufferingEnd();
    }

    interface InfoListener {
        void onInfo();
    }

    interface ReplayListener {
        void onReplay();
    }

    interface PreparedListener {
        void onPrepared();
    }

    interface CompletionListener {
        void onCompletion();
    }

    interface StateListener {
        void onStateChanged();
    }

    interface RenderClickListener {
        void onRenderClick();
        /**
         * Reached through the implementation's onRenderLongClick.
         */
        void onRenderLongClick();
    }

    interface RenderStartListener {
        void onRenderStart();
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);
    }

    interface ErrorListener {
        /**
         * For errors coming from the player view, the implementation passes 0 as msg.
         */
        void onError(int code, int msg);
    }

    interface SeekListener {
        void onSeekComplete();
    }

}
