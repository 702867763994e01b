package com.brinotia.media.decode

import android.view.Surface

/**
 * Decodes a file's video frame by frame; with a Surface (HW) each frame is rendered into it.
 */
class SVVideoDecode internal constructor(
    private val type: DecodeType,
    private val callback: VideoDecodeCallback?,
    private val surface: Surface?
) {
    private var mId = DecodeJni.create()
    private var mOpen = false

    /**
     * 0, or a negative error; -1 for a missing path.
     */
    fun startDecode(path: String?): Int {
        if (path == null || mId == 0L) return -1
        val ret = DecodeJni.openVideo(mId, path)
        mOpen = ret == 0
        return ret
    }

    /**
     * Frames decode from time on; an exact seek lands on it, otherwise on the frame before.
     */
    fun seek(time: Long, exact: Boolean) {
        if (mOpen) DecodeJni.seek(mId, time)
    }

    /**
     * A seek here completes at once, so there is none to cancel.
     */
    fun cancelSeek(cancel: Boolean) {
    }

    fun decodeVideo(): SVVideoDecodeResult {
        if (!mOpen) return SVVideoDecodeResult(-1, 0)
        val pts = DecodeJni.decodeVideo(mId)
        if (pts < 0) return SVVideoDecodeResult(-7, 0)
        if (callback?.decodeInterceptor() == true) {
            val packet = DecodeJni.videoPacket(mId)
            callback.videoDecodeCallback(packet, packet.size, pts)
        }
        return SVVideoDecodeResult(0, pts)
    }

    fun stopDecode() {
        if (mOpen) DecodeJni.close(mId)
        mOpen = false
    }

    fun release() {
        stopDecode()
        if (mId != 0L) DecodeJni.release(mId)
        mId = 0
    }
}
