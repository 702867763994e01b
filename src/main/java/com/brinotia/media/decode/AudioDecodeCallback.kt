package com.brinotia.media.decode

interface AudioDecodeCallback {
    /**
     * Receives the decoded samples when audioDecodeInterceptor() is true.
     */
    fun audioDecodeCallback(pcm: ByteArray?, size: Int, pts: Long)

    fun audioDecodeInterceptor(): Boolean
}
