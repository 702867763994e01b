/*
 * Wraps a native audio encoder held as a Long handle: init creates it, startEncode configures it,
 * encodeAudio feeds it PCM and hands each result to the callback on the calling thread, and
 * release frees it.
 */
package com.brinotia.media.encode

class SVAudioEncodeSw(private val audioCallback: AudioCallback) : SVAudioEncode {

    private var mEncodeObject: Long = 0

    init {
        mEncodeObject = SVAudioEncodeJni.create()
    }

    override fun startEncode(sampleRate: Int, channelCount: Int, bitRate: Int): Int {
        if (sampleRate <= 0 || channelCount <= 0 || bitRate <= 0) {
            // invalid parameters
            return -3000
        }
        return SVAudioEncodeJni.start(mEncodeObject, sampleRate, channelCount, bitRate)
    }

    override fun stopEncode() {
        SVAudioEncodeJni.stop(mEncodeObject)
    }

    override fun encodeAudio(pcm: ByteArray, size: Int, time: Long) {
        val aac = SVAudioEncodeJni.encode(mEncodeObject, pcm, size)
        audioCallback.audioEncodeCallback(aac)
    }

    override fun release() {
        synchronized(this) {
            // The handle is freed and set to 0 while this object's lock is held.
            SVAudioEncodeJni.release(mEncodeObject)
            mEncodeObject = 0
        }
    }
}
