/*
 * Declares the native entry points behind SVMp4Mux. Every call except create takes the handle that
 * create returned, and start and writeSimpleData report success as a Boolean.
 */
package com.brivano.core.jni

internal object SVMp4MuxJni {
    external fun create(): Long

    external fun init(
        muxObject: Long,
        fps: Int,
        sampleRate: Int,
        sampleSize: Int,
        channelCount: Int,
        maxBitRate: Int,
        rotate: Int
    )

    external fun start(muxObject: Long, outputPath: String): Boolean

    external fun writeSimpleData(muxObject: Long, trackIndex: Int, data: ByteArray): Boolean

    external fun stop(muxObject: Long, duration: Long)

    external fun release(muxObject: Long)

}
