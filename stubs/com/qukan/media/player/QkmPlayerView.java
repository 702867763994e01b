package com.qukan.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

import java.io.File;

/**
 * Stand-in for the QKM player view (not served): a FrameLayout with a TextureView that hands the
 * playback on to android.media.MediaPlayer and answers the QKM callbacks from its events.
 */
public class QkmPlayerView extends FrameLayout {
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.OnErrorListener errorListener;
    private IQkmPlayer.OnRenderClickListener renderClickListener;
    private IQkmPlayer.PlayState state = IQkmPlayer.PlayState.STATE_IDLE;
    private String videoPath;
    private String videoName;
    private boolean loop;
    private boolean startWhenPrepared;
    private long startPosition;
    private int bufferPercent;
    private int bufferTimes;
    private int playCount;
    private float volume = 1f;

    public QkmPlayerView(Context context) {
        super(context);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio ratio) {
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) mediaPlayer.setLooping(loop);
        return this;
    }

    public QkmPlayerView QkmSetCachePath(String cachePath) {
        return this;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnRenderClickListener(IQkmPlayer.OnRenderClickListener listener) {
        renderClickListener = listener;
    }

    /** Creates the MediaPlayer and the render view. */
    public void QkmInitPlayer() {
        if (mediaPlayer != null) return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(loop);
        mediaPlayer.setOnPreparedListener(mp -> {
            state = IQkmPlayer.PlayState.STATE_PREPARED;
            if (infoListener != null) infoListener.onPrepared();
            if (startPosition > 0) mp.seekTo((int) startPosition);
            if (startWhenPrepared) QkmStart();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            state = IQkmPlayer.PlayState.STATE_COMPLETED;
            playCount++;
            if (infoListener != null) infoListener.onCompletion(loop, playCount);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            state = IQkmPlayer.PlayState.STATE_ERROR;
            if (errorListener != null) errorListener.onError(what);
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            if (infoListener != null) infoListener.onBufferingUpdate(percent);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (infoListener != null) infoListener.onSeekLoadComplete(mp.getCurrentPosition());
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (infoListener != null) infoListener.onVideoSizeChanged(w, h, 1, 1);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (infoListener == null) return false;
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                infoListener.onRenderStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                infoListener.onBufferingStart(++bufferTimes);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                infoListener.onBufferingEnd(bufferTimes);
            } else {
                infoListener.onInfo(what);
            }
            return true;
        });
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) mediaPlayer.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        textureView.setOnClickListener(v -> {
            if (renderClickListener != null) renderClickListener.onRenderClick();
        });
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void QkmSetVideoPath(String path) {
        QkmPreload(path, 0);
    }

    /** Opens the path and prepares it, starting at initPosition once prepared. */
    public void QkmPreload(String path, long initPosition) {
        QkmInitPlayer();
        videoPath = path;
        startPosition = initPosition;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(volume, volume);
            state = IQkmPlayer.PlayState.STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            state = IQkmPlayer.PlayState.STATE_ERROR;
            if (errorListener != null) errorListener.onError(-1);
        }
    }

    public void QkmStart() {
        if (mediaPlayer == null) return;
        if (state == IQkmPlayer.PlayState.STATE_PREPARED || state == IQkmPlayer.PlayState.STATE_PAUSED
                || state == IQkmPlayer.PlayState.STATE_COMPLETED) {
            if (state == IQkmPlayer.PlayState.STATE_COMPLETED && infoListener != null) infoListener.onReplay(loop);
            mediaPlayer.start();
            state = IQkmPlayer.PlayState.STATE_PLAYING;
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }

    public void QkmPause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && state == IQkmPlayer.PlayState.STATE_PLAYING) {
            mediaPlayer.pause();
            state = IQkmPlayer.PlayState.STATE_PAUSED;
        }
    }

    public void QkmReset() {
        startWhenPrepared = false;
        if (mediaPlayer != null) mediaPlayer.reset();
        state = IQkmPlayer.PlayState.STATE_IDLE;
    }

    public void QkmRelease() {
        startWhenPrepared = false;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        state = IQkmPlayer.PlayState.STATE_IDLE;
    }

    public void QkmDestroy() {
        QkmRelease();
        if (textureView != null) removeView(textureView);
        textureView = null;
    }

    public void QkmMute() {
        if (mediaPlayer != null) mediaPlayer.setVolume(0f, 0f);
    }

    public void QkmUnMute() {
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void QkmSetVolume(float rate) {
        volume = rate;
        if (mediaPlayer != null) mediaPlayer.setVolume(rate, rate);
    }

    private boolean hasSource() {
        return mediaPlayer != null && state != IQkmPlayer.PlayState.STATE_IDLE
                && state != IQkmPlayer.PlayState.STATE_PREPARING && state != IQkmPlayer.PlayState.STATE_ERROR;
    }

    public long QkmGetCurrentPos() {
        return hasSource() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long QkmGetDuration() {
        return hasSource() ? mediaPlayer.getDuration() : 0;
    }

    /** The buffered time, from the last buffering percent. */
    public long QkmGetCurrentCachedTime() {
        return QkmGetDuration() * bufferPercent / 100;
    }

    public void QkmSeekTo(long milliseconds) {
        if (infoListener != null) infoListener.onSeekStart((int) milliseconds);
        if (hasSource()) mediaPlayer.seekTo((int) milliseconds);
    }

    public boolean QkmIsPlaying() {
        return state == IQkmPlayer.PlayState.STATE_PLAYING;
    }

    public IQkmPlayer.PlayState QkmGetCurState() {
        return state;
    }

    public void QkmEnableMediaCodec(boolean enable) {
    }

    public void QkmSetVideoName(String name) {
        videoName = name;
    }

    public String QkmGetVideoName() {
        return videoName;
    }

    public String QkmGetVideoPath() {
        return videoPath;
    }

    /** Deletes the files in the player's cache folder under the app's cache dir. */
    public static boolean QkmClearCache(Context context) {
        File dir = new File(context.getCacheDir(), "qkm");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        return true;
    }
}
