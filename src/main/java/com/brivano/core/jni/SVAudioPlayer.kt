/*
 * Wraps one MediaPlayer behind synchronized methods so calls from different threads don't
 * interleave. open() replaces any earlier player, and mute and volume are kept apart so either can
 * change without losing the other.
 */
package com.brivano.core.jni

import android.media.MediaPlayer
import com.brivano.core.Log

/**
 * Plays the sound of one clip, from a start time up to an end, on a MediaPlayer.
 */
class SVAudioPlayer {

    private var mPlayer: MediaPlayer? = null
    private var mVolume = 1.0f
    private var mMute = false

    /**
     * Returns 0, or -1 when the file can't be played.
     */
    @Synchronized
    fun open(path: String, start: Long): Int {
        // Closing first means a second open never leaves the earlier player running.
        close()
        var player: MediaPlayer? = null
        return try {
            player = MediaPlayer()
            player.setDataSource(path)
            player.prepare()
            // start is in ms, as seekTo takes; toInt() keeps only the low 32 bits of larger
            // values.
            player.seekTo(start.toInt())
            mPlayer = player
            // Volume and mute set before open reach the new player here.
            applyVolume()
            0
        } catch (e: Exception) {
            Log.e("SVAudioPlayer open error: ${e.message}")
            // A player that fails before being stored is released here; once stored, close() owns
            // its release.
            if (player !== mPlayer) player?.release()
            -1
        }
    }

    @Synchronized
    fun start() {
        mPlayer?.start()
    }

    @Synchronized
    fun paused() {
        // The isPlaying check keeps pause away from states where MediaPlayer refuses it.
        if (mPlayer?.isPlaying == true) mPlayer?.pause()
    }

    @Synchronized
    fun resume() {
        mPlayer?.start()
    }

    @Synchronized
    fun seek(start: Long, end: Long, accurate: Boolean) {
        mPlayer?.seekTo(start.toInt())
    }

    @Synchronized
    fun setMute(mute: Boolean) {
        mMute = mute
        applyVolume()
    }

    @Synchronized
    fun setVolume(volume: Float) {
        mVolume = volume
        applyVolume()
    }

    private fun applyVolume() {
        // Mute wins but the stored volume is kept, so unmuting restores it.
        val volume = if (mMute) 0f else mVolume
        mPlayer?.setVolume(volume, volume)
    }

    @Synchronized
    fun close() {
        // Catching a failed stop still lets release() run.
        try {
            mPlayer?.stop()
        } catch (e: IllegalStateException) {
            Log.e("SVAudioPlayer stop error: ${e.message}")
        }
        mPlayer?.release()
        // Later calls do nothing until the next open.
        mPlayer = null
    }

    fun release() {
        close()
    }
}
