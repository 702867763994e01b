package com.brivano.core.jni

/**
 * Native video reader; every call after create takes its handle.
 */
internal object SVVideoJni {
    external fun create(): Long
    external fun openFile(id: Long, path: String): VideoData?
    external fun decodeVideoFrame(id: Long, time: Long): ByteArray?
    external fun getVideoFrame(id: Long, time: Long, srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int): ByteArray?
    external fun close(id: Long)
    external fun release(id: Long)
}
