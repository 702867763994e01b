/*
 * Thin adapter around one QkmPlayerView. Each public method forwards to the matching Qkm call, and
 * three library listener objects turn player events into calls on a single PlayerCallback. init
 * must run before any other instance method, because it stores the view the others dereference.
 * setListener may come before or after init, since the callbacks read the listener field when each
 * event fires. VideoPlayerImpl creates one wrapper per attached view, registers itself as the
 * listener and then calls init.
 */
package com.lanmerio.funhot.player;

import android.content.Context;

import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

public class PlayerWrapper {
    private QkmPlayerView playerView;

    /**
     * Applies the aspect ratio, loop flag and cache path, and registers all three listeners before
     * QkmInitPlayer is called.
     */
    void init(QkmPlayerView playerView, String cachePath, IQkmPlayer.AspectRatio ratio, boolean loop) {
        this.playerView = playerView;
        playerView.QkmSetAspectRatio(ratio).QkmSetLoop(loop).QkmSetCachePath(cachePath);
        playerView.setOnInfoListener(infoCallback);
        playerView.setOnRenderClickListener(renderClickCallback);
        playerView.setOnErrorListener(errorCallback);
        playerView.QkmInitPlayer();
    }

    public void start() {
        playerView.QkmStart();
    }

    public String getVideoName(){
        return playerView.QkmGetVideoName();
    }

    public String getVideoPath(){
        return playerView.QkmGetVideoPath();
    }

    /**
     * Does nothing. VideoPlayerImpl.stop() pauses the player instead.
     */
    public void noOp() {

    }

    public void pause() {
        playerView.QkmPause();
    }

    public void reset() {
        playerView.QkmReset();
    }

    public void release() {
        playerView.QkmRelease();
    }

    public void destroy() {
        playerView.QkmDestroy();
    }

    public void mute() {
        playerView.QkmMute();
    }

    public void unmute() {
        playerView.QkmUnMute();
    }

    public long getCurrentPosition() {
        return playerView.QkmGetCurrentPos();
    }

    public long getDuration() {
        return playerView.QkmGetDuration();
    }

    public void setVolume(float rate) {
        playerView.QkmSetVolume(rate);
    }

    public long getCachedTime(){
        return playerView.QkmGetCurrentCachedTime();
    }

    public void preload(String url, long initPosition) {
        playerView.QkmPreload(url, initPosition);
    }

    public void setCachePath(String path) {
        playerView.QkmSetCachePath(path);
    }

    public void enableMediaCodec(boolean bool) {
        playerView.QkmEnableMediaCodec(bool);
    }

    public void setVideoName(String videoName) {
        playerView.QkmSetVideoName(videoName);
    }

    public void setAspectRatio(IQkmPlayer.AspectRatio ratio){
        playerView.QkmSetAspectRatio(ratio);
    }

    /**
     * Static, so it can be called without a wrapper or a view; it returns the library's boolean
     * result unchanged.
     */
    public static boolean clearCache(Context context) {
        return QkmPlayerView.QkmClearCache(context);
    }

    public IQkmPlayer.PlayState getPlayState(){
        return playerView.QkmGetCurState();
    }

    public void seekTo(long milliseconds){
        playerView.QkmSeekTo(milliseconds);
    }

    public boolean isPlaying(){
        return playerView.QkmIsPlaying();
    }

    public void setVideoPath(String video_path){
        playerView.QkmSetVideoPath(video_path);
    }

    public QkmPlayerView getPlayerView() {
        return playerView;
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    /**
     * Null until setListener is called; every callback checks it, so events that arrive earlier
     * are dropped.
     */
    private PlayerCallback listener;

    /**
     * The library reports only a code, so 0 is passed as the second argument of
     * PlayerCallback.onError.
     */
    private IQkmPlayer.OnErrorListener errorCallback = new IQkmPlayer.OnErrorListener() {
        @Override
        public void onError(int what) {
            if (listener != null) {
                listener.onError(what, 0);
            }
        }
    };

    private IQkmPlayer.OnInfoListener infoCallback = new IQkmPlayer.OnInfoListener() {
        @Override
        public void onPrepared() {
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onCompletion(boolean isLoop, int playCount) {
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onBufferingStart(int bufferTimes) {
            if (listener != null) {
                listener.onBufferingStart();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // The percent value is not passed on.
            if (listener != null) {
                listener.onBufferingUpdate();
            }
        }

        @Override
        public void onBufferingEnd(int bufferTimes) {
            // Makes two separate calls: first the end notification, then onBufferingPercent with
            // the bufferTimes count as its argument.
            if (listener != null) {
                listener.onBufferingEnd();
            }

            if (listener != null) {
                listener.onBufferingPercent(bufferTimes);
            }
        }

        @Override
        public void onReplay(boolean isLoop) {
        }

        @Override
        public void onSeekStart(int seekTime) {

        }

        @Override
        public void onSeekLoadComplete(int seekTime) {
            // Only the completion of a seek is reported, and the seek time is dropped.
            if (listener != null) {
                listener.onSeekComplete();
            }
        }

        @Override
        public void onInfo(int infos) {
        }

        @Override
        public void onReportPlayData(QkmPlayData qkmPlayData) {
            // Passes the raw play data on; VideoPlayerImpl reads the connect address from it.
            if (listener != null) {
                listener.onReportPlayData(qkmPlayData);
            }
        }

        @Override
        public void onRenderStart() {
            if (listener != null) {
                listener.onRenderStart();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height, sarNum, sarDen);
            }
        }

    };

    /**
     * Forwards taps on the render surface to the listener's onRenderClick.
     */
    private IQkmPlayer.OnRenderClickListener renderClickCallback = new IQkmPlayer.OnRenderClickListener() {
        @Override
        public void onRenderClick() {
            if (listener != null) {
                listener.onRenderClick();
            }
        }
    };

}
