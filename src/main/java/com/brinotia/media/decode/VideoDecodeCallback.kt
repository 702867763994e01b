package com.brinotia.media.decode

interface VideoDecodeCallback {
    /**
     * Receives the stream's own packets when decodeInterceptor() is true.
     */
    fun videoDecodeCallback(h264: ByteArray?, size: Int, pts: Long)

    fun decodeInterceptor(): Boolean
}
