/*
 * Encodes raw PCM audio to AAC-LC with Android's MediaCodec and passes each compressed buffer to
 * the AudioCallback. startEncode checks its arguments, builds and starts the codec and sets
 * mStart. Each encodeAudio call then queues at most one input chunk and drains every output buffer
 * that is ready, without waiting. stopEncode stops and frees the codec. Failures are logged and
 * turned into negative return codes or swallowed, never thrown to the caller.
 */
package com.brinotia.media.encode

import android.annotation.TargetApi
import android.media.MediaCodec

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
class SVAudioEncodeHw(private val audioCallback: AudioCallback) : SVAudioEncode {

    /**
     * Null before a start, after a failed start and after stop; encodeAudio does nothing while it
     * is null.
     */
    private var mAudioMediaCodec: MediaCodec? = null
    private val mAudioBufferInfo: MediaCodec.BufferInfo
    /**
     * Set only after a successful start, so that stopEncode stops the codec at most once.
     */
    private var mStart: Boolean = false

    init {
        mAudioBufferInfo = MediaCodec.BufferInfo()
    }

    /**
     * Sizes the codec input to AudioRecord's minimum buffer for the same rate and layout. Any
     * channel count other than 2 is treated as mono.
     */
    private fun getRecordBufferSize(channelCount: Int, sampleRate: Int): Int {
        val channelConfig = if (channelCount == 2) android.media.AudioFormat.CHANNEL_CONFIGURATION_STEREO else android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO
        return android.media.AudioRecord.getMinBufferSize(sampleRate, channelConfig, android.media.AudioFormat.ENCODING_PCM_16BIT)
    }

    private fun createAudioEncode(sampleRate: Int, channelCount: Int, bitRate: Int) {
        val mediaFormat = android.media.MediaFormat.createAudioFormat(android.media.MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        mediaFormat.setInteger(android.media.MediaFormat.KEY_AAC_PROFILE, android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        mediaFormat.setInteger(android.media.MediaFormat.KEY_BIT_RATE, bitRate)
        mediaFormat.setInteger(android.media.MediaFormat.KEY_SAMPLE_RATE, sampleRate)
        mediaFormat.setInteger(android.media.MediaFormat.KEY_MAX_INPUT_SIZE, getRecordBufferSize(channelCount, sampleRate))
        mediaFormat.setInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT, channelCount)
        this.mAudioMediaCodec = android.media.MediaCodec.createEncoderByType(android.media.MediaFormat.MIMETYPE_AUDIO_AAC)
        Log.i("configure audio encode")
        // Null surface and crypto, with the encode flag, make this an encoder fed from byte
        // buffers; start moves it into the running state.
        this.mAudioMediaCodec?.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        this.mAudioMediaCodec?.start()
    }

    override fun startEncode(sampleRate: Int, channelCount: Int, bitRate: Int): Int {
        try {
            // Codes: 0 means started, -3000 means a non-positive argument and -3007 means the
            // codec could not be created or started.
            if (sampleRate <= 0 || channelCount <= 0 || bitRate <= 0) {
                Log.e("audio encode argument sampleRate = " + sampleRate + " channelCount = " + channelCount + " bitRate = " + bitRate)
                return -3000
            }

            Log.i("audio encode argument sampleRate = " + sampleRate + " channelCount = " + channelCount + " bitRate = " + bitRate)
            createAudioEncode(sampleRate, channelCount, bitRate)
            mStart = true
            return 0

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("start audio encode error " + e.message)
            try {
                // Frees a codec that was created but failed to configure or start, then clears the
                // field so encodeAudio ignores it.
                mAudioMediaCodec?.release()
            } catch (re: Exception) {
                re.printStackTrace()
            }
            mAudioMediaCodec = null
        }

        return -3007
    }

    override fun stopEncode() {
        Log.i("stop audio encode")
        if (!mStart) {
            Log.e("SVAudioEncodeHw stopEncode not start")
            return
        }

        mStart = false

        try {
            mAudioMediaCodec?.stop()
            mAudioMediaCodec?.release()
            mAudioMediaCodec = null


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun encodeAudio(pcm: ByteArray, size: Int, time: Long) {
        try {
            if (mAudioMediaCodec == null) {
                return
            }

            if (size <= 0) {
                return
            }

            // These arrays are fetched on every call, so a change of buffers reported by the codec
            // is picked up on the next chunk.
            val inputBuffers = mAudioMediaCodec?.inputBuffers
            val outputBuffers = mAudioMediaCodec?.outputBuffers

            if (inputBuffers == null || outputBuffers == null) {
                return
            }

            // A zero timeout never blocks; if no input buffer is free, this chunk is not queued.
            val inputBufferIndex = mAudioMediaCodec?.dequeueInputBuffer(0) ?: -1
            if (inputBufferIndex >= 0) {
                val inputBuffer = inputBuffers[inputBufferIndex]
                inputBuffer.clear()
                inputBuffer.put(pcm, 0, size)

                // The time is multiplied by 1000 as milliseconds to microseconds, so 40 becomes
                // 40000.
                mAudioMediaCodec?.queueInputBuffer(inputBufferIndex, 0, size, time * 1000, 0)
            }

            // Any negative result, such as try again later or a format change, ends the loop.
            var outputBufferIndex = mAudioMediaCodec?.dequeueOutputBuffer(mAudioBufferInfo, 0) ?: -1
            while (outputBufferIndex >= 0) {
                val outputBuffer = outputBuffers[outputBufferIndex]

                // Empty buffers go back to the codec without a callback; every other buffer, codec
                // config data included, is passed on.
                if (mAudioBufferInfo.size != 0) {
                    outputBuffer.position(mAudioBufferInfo.offset)
                    outputBuffer.limit(mAudioBufferInfo.offset + mAudioBufferInfo.size)

                    // Copies the data out, because the codec reuses the buffer once it is
                    // released.
                    val audio = ByteArray(mAudioBufferInfo.size)

                    outputBuffer.get(audio, 0, mAudioBufferInfo.size)

                    audioCallback.audioEncodeCallback(audio)
                }

                // Each output buffer has to be given back, or the codec runs out of buffers and
                // stops producing output.
                mAudioMediaCodec?.releaseOutputBuffer(outputBufferIndex, false)

                outputBufferIndex = mAudioMediaCodec?.dequeueOutputBuffer(mAudioBufferInfo, 0) ?: -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing; the codec is freed by stopEncode or by a failed startEncode.
     */
    override fun release() {

    }

}
