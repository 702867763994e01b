/*
 * Wraps an Android MediaCodec AAC decoder. configureAac creates and starts the codec. Each
 * decodeAac call pushes one chunk of input and then drains every output buffer that is ready.
 * stopDecodeAac stops and releases the codec. The codec and a reused BufferInfo are the shared
 * state, so configureAac must run before decodeAac, and calls made after stopDecodeAac do no work
 * because the codec is null.
 */
package com.brivano.core.jni

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 *  Description : MediaCodec 解码音频
 */
class SVMediaDecoder {
    /**
     * Set by configureAac and cleared by stopDecodeAac; every use goes through ?. so the other
     * methods do nothing while it is null.
     */
    private var mAacMediaCodec: MediaCodec? = null
    /**
     * Reused for every dequeueOutputBuffer call; its size field gives the byte count of the buffer
     * just dequeued.
     */
    private val mAacBufferInfo = MediaCodec.BufferInfo()

    fun configureAac(sampleRate: Int, channelCount: Int) {
        try {
            mAacMediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            val mediaFormat =
                MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate,
                    channelCount
                )
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000)
            // Tells the decoder that each input chunk carries an ADTS header.
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1)
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)

            // AudioSpecificConfig: AAC LC, 48000 Hz, 双声道
            val csd = byteArrayOf(17, 144.toByte())
            val audioSpecificConfig = ByteBuffer.wrap(csd)
            // csd-0 is the MediaFormat key for codec-specific data, which the decoder reads before
            // any input.
            mediaFormat.setByteBuffer("csd-0", audioSpecificConfig)
            mAacMediaCodec?.configure(mediaFormat, null, null, 0)
            mAacMediaCodec?.start()
        } catch (e: Exception) {
            // Failures are printed and swallowed, so the caller is not told that configuration
            // failed.
            e.printStackTrace()
        }
    }

    fun decodeAac(data: ByteArray, offset: Int, length: Int): ByteArray? {
        val inputBuffers = mAacMediaCodec?.inputBuffers
        val outputBuffers = mAacMediaCodec?.outputBuffers
        try {
            // Waits up to 12000 microseconds for a free input slot. With no codec the index is -1
            // and this step is skipped, so the !! below never meets a null array.
            val inputIndex = mAacMediaCodec?.dequeueInputBuffer(12000) ?: -1
            if (inputIndex >= 0) {
                val inputBuffer = inputBuffers!![inputIndex]
                inputBuffer.clear()
                inputBuffer.put(data, offset, length)
                // Queued with presentation time 0 and flags 0, so this code never signals
                // end-of-stream.
                mAacMediaCodec?.queueInputBuffer(inputIndex, 0, length, 0, 0)
            }
            var outputIndex = mAacMediaCodec?.dequeueOutputBuffer(mAacBufferInfo, 12000) ?: -1
            // Loops while buffers arrive within each 12000 µs wait; a negative index such as
            // try-again-later or a format change ends the loop.
            while (outputIndex >= 0) {
                val outputBuffer = outputBuffers!![outputIndex]
                val chunk = ByteArray(mAacBufferInfo.size)
                outputBuffer.get(chunk)
                outputBuffer.clear()
                // The buffer must go back to the codec, or the codec runs out of output slots.
                mAacMediaCodec?.releaseOutputBuffer(outputIndex, false)
                outputIndex = mAacMediaCodec?.dequeueOutputBuffer(mAacBufferInfo, 12000) ?: -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun stopDecodeAac() {
        // Stop comes before release, as the MediaCodec lifecycle requires; both are skipped when
        // no codec exists.
        mAacMediaCodec?.stop()
        mAacMediaCodec?.release()
        mAacMediaCodec = null
    }
}
