package com.brinotia.media.encode

interface SVVideoEncode {
    /**
     * 0, or a negative ErrorCode.
     */
    fun startEncode(srcWidth: Int, srcHeight: Int, videoWidth: Int, videoHeight: Int, frameRate: Int, frameInterval: Int, bitRate: Int): Int

    fun stopEncode()

    /**
     * data is a texture id (hardware) or a YUV frame (software); pts in ms.
     */
    fun encodeVideo(data: Any, pts: Long): Int

    fun release()
}
