package com.brivano.core.jni

/**
 * Native MP3 encoder; every call after create takes its handle.
 */
internal object Mp3EncJni {
    external fun create(): Long
    external fun open(id: Long, sampleRate: Int, channels: Int, sampleSize: Int, bitRate: Int, outputPath: String): Int
    external fun encode(id: Long, pcm: ByteArray, length: Int): Int
    external fun stop(id: Long)
    external fun release(id: Long)
}
