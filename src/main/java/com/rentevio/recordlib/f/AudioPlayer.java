/*
 * Wraps one MediaPlayer on the music stream and tracks prepared and completed flags through its
 * own listener callbacks. playSource resets the player, loads a path synchronously and starts
 * playback, while a null or empty path stops and releases the player instead. After stop the
 * player field is null, so play, pause, seekToStart and isPlaying do nothing or report false.
 */
package com.rentevio.recordlib.f;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 音频播放器
 * 封装 MediaPlayer，提供音频播放的基本操作
 *
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Set to null by stop; the other methods check for null before using it.
     */
    public MediaPlayer mediaPlayer;

    private boolean completed = false;  // 是否播放完成
    private boolean prepared = false;   // 是否准备完成

    /**
     * 构造函数
     * 初始化 MediaPlayer，并设置音频流类型
     */
    public AudioPlayer() {
        // A failure while creating or setting up the player is only logged.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * 判断音频是否正在播放
     *
     * @return 如果播放中，返回 true，否则返回 false
     */
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 开始播放音频
     */
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 播放指定的音频资源
     *
     * @param path 音频文件的路径
     */
    public void playSource(String path) {
        try {
            if (path == null || path.isEmpty()) {
                stop();
                return;
            }
            // Both flags are cleared before loading, so completed stays false until this new
            // source finishes playing.
            completed = false;
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare() blocks until the source is loaded, so start() can follow straight away.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放音频
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止播放音频并释放资源
     */
    public void stop() {
        try {
            if (mediaPlayer != null) {
                // The inner catch lets release still run when the player is in a state where stop
                // is not allowed.
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将音频播放位置设置到起始位置
     */
    public void seekToStart() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * MediaPlayer 准备完成时的回调
     *
     * @param mp 当前的 MediaPlayer 实例
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
    }

    /**
     * MediaPlayer 播放完成时的回调
     *
     * @param mp 当前的 MediaPlayer 实例
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stays true until the next playSource call clears it.
        completed = true;
    }

    /**
     * 判断音频是否已经准备完成
     *
     * @return 如果准备完成，返回 true，否则返回 false
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * 判断音频是否播放完成
     *
     * @return 如果播放完成，返回 true，否则返回 false
     */
    public boolean isCompleted() {
        return completed;
    }
}
