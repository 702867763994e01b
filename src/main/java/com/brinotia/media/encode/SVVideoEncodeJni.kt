/*
 * Declares the native entry points for a video encoder addressed by a Long handle, which create
 * returns and every other call takes.
 */
package com.brinotia.media.encode

object SVVideoEncodeJni {
    external fun create(): Long

    external fun start(
        videoEncode: Long,
        width: Int,
        height: Int,
        fps: Int,
        bitrate: Int,
        gop: Int
    ):Int

    external fun stop(videoEncode: Long)

    external fun encode(videoEncode: Long, frame: ByteArray): ByteArray

    external fun release(videoEncode: Long)
}
