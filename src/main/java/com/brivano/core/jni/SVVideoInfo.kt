/*
 * Wraps one native video handle that SVVideoJni creates on construction and passes to every call.
 * Each method checks the handle first, so once release zeroes it, reads return null and close and
 * release do nothing. openFile also returns null for a missing path.
 */
package com.brivano.core.jni

import java.io.File

internal class SVVideoInfo {
    /**
     * Volatile so other threads see the zero written by release.
     */
    @Volatile
    private var mVideo: Long = 0

    init {
        mVideo = SVVideoJni.create()
    }

    fun release() {
        if (!check()) {
            SVVideoJni.release(mVideo)
            mVideo = 0
        }
    }

    fun openFile(path: String): VideoData? {
        if (!check() && File(path).exists()) {
            return SVVideoJni.openFile(mVideo, path)
        }
        return null
    }

    fun decodeVideoFrame(time: Long): ByteArray? {
        if (check()) return null
        return SVVideoJni.decodeVideoFrame(mVideo, time)
    }

    fun getVideoFrame(time: Long, srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int): ByteArray? {
        if (check()) return null
        return SVVideoJni.getVideoFrame(mVideo, time, srcWidth, srcHeight, outWidth, outHeight)
    }

    fun close() {
        if (!check()) {
            // The handle stays non-zero here, so later calls still reach native code until
            // release.
            SVVideoJni.close(mVideo)
        }
    }

    // True once the native handle has been released
    private fun check(): Boolean = mVideo == 0L
}
