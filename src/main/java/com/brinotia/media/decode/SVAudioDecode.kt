/*
 * Holds one native decoder handle: startDecode opens a file's sound, each decodeAudio call then
 * returns the next 2048-byte block, and stopDecode and release close and free the handle.
 */
package com.brinotia.media.decode

/**
 * Decodes a file's sound into 16-bit mono PCM, 1024 samples at a time.
 */
class SVAudioDecode internal constructor(private val type: DecodeType, private val callback: AudioDecodeCallback?) {

    private var mId = DecodeJni.create()
    private var mOpen = false
    private val mPcm = ByteArray(1024 * 2)

    /**
     * The sound's sample rate, or null when there is none to decode.
     */
    fun startDecode(path: String?): Int? {
        if (path == null || mId == 0L) return null
        val sampleRate = DecodeJni.openAudio(mId, path)
        // A rate of 0 also counts as no sound.
        mOpen = sampleRate > 0
        return if (mOpen) sampleRate else null
    }

    fun seek(time: Long, exact: Boolean) {
        // exact is not used; the native seek is the same either way.
        if (mOpen) DecodeJni.seek(mId, time)
    }

    fun decodeAudio(): SVAudioDecodeResult {
        if (!mOpen) return SVAudioDecodeResult(-7, 0, ByteArray(0), 0)
        val pts = DecodeJni.decodeAudio(mId, mPcm)
        if (pts < 0) return SVAudioDecodeResult(-7, 0, ByteArray(0), 0)
        // Copied because mPcm is refilled by the next call.
        val pcm = mPcm.copyOf()
        if (callback?.audioDecodeInterceptor() == true) {
            callback.audioDecodeCallback(pcm, pcm.size, pts)
        }
        return SVAudioDecodeResult(0, pts, pcm, pcm.size)
    }

    fun stopDecode() {
        if (mOpen) DecodeJni.close(mId)
        mOpen = false
    }

    fun release() {
        stopDecode()
        if (mId != 0L) DecodeJni.release(mId)
        // A zero handle makes later startDecode calls return null and release skip the native
        // call.
        mId = 0
    }
}
