/*
 * Declares native encoder calls keyed by the Long from create; start takes size, fps, bitrate and
 * GOP, and encode maps a frame to bytes.
 */
package com.brivano.core.jni

internal object SVVideoEncodeJni {
    external fun create(): Long
    external fun start(mVideoEncode: Long, width: Int, height: Int, fps: Int, bitrate: Int, gop: Int): Int
    external fun encode(mVideoEncode: Long, frame: ByteArray): ByteArray
    external fun stop(mVideoEncode: Long)
    external fun release(mVideoEncode: Long)
}
