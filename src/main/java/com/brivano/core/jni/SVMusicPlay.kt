/*
 * Kotlin front for a native music player, keyed by the handle from SVMusicPlayJni.create. close,
 * start, stop, seek and release lock on the instance, while open and setSpeed do not. release sets
 * the handle to zero.
 */
package com.brivano.core.jni

import java.io.File

class SVMusicPlay {

    private var mId = 0L

    init {
        mId = SVMusicPlayJni.create()
    }

    fun open(path: String, start: Long): Int {
        val file = File(path)
        // Returns -1 without calling native code when the file is missing or the handle is not
        // positive, for example after release.
        if (file.exists() && mId > 0) {
            return SVMusicPlayJni.open(mId, path, start)
        }
        return -1
    }

    fun close() {
        synchronized(this) {
            SVMusicPlayJni.close(mId)
        }
    }

    fun start() {
        synchronized(this) {
            SVMusicPlayJni.start(mId)
        }
    }

    fun stop() {
        synchronized(this) {
            // stop and seek skip the native call once the handle is no longer positive.
            if (mId > 0) {
                SVMusicPlayJni.stop(mId)
            }
        }
    }

    fun seek(start: Long, end: Long) {
        synchronized(this) {
            if (mId > 0) {
                SVMusicPlayJni.seek(mId, start, end)
            }
        }
    }

    fun setSpeed(speed: Float) {
        SVMusicPlayJni.setSpeed(mId, speed)
    }

    fun release() {
        synchronized(this) {
            SVMusicPlayJni.release(mId)
            mId = 0
        }
    }
}
