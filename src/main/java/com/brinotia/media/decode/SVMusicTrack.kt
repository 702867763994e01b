package com.brinotia.media.decode

/**
 * Background music mixed into the clips' sound: decoded from a start time, taken to the clips'
 * sample rate, looped, and added sample by sample at its volume.
 */
class SVMusicTrack {

    private val mDecode = DecodeCore.createAudioDecode(DecodeType.SW, null)
    private val mConvert = SVAudioConvert()
    private var mStart = 0L
    private var mOriginalVolume = 1.0f
    private var mMusicVolume = 1.0f
    private var mOpen = false
    private var mSampleRate = 0
    private var mMusicSampleRate = 0
    private var mMusicSamples = 0L

    fun addTrack(path: String?, startTime: Long, sampleRate: Int) {
        mStart = startTime
        mSampleRate = sampleRate
        val musicSampleRate = mDecode.startDecode(path)
        mOpen = musicSampleRate != null
        mMusicSampleRate = musicSampleRate ?: sampleRate
        if (mStart > 0) mDecode.seek(mStart, true)
    }

    fun setVolume(originalVolume: Float, musicVolume: Float) {
        mOriginalVolume = originalVolume
        mMusicVolume = musicVolume
    }

    /**
     * Mixes size bytes of pcm (silence when null, one 1024-sample block) with as much music.
     */
    fun mix(pcm: ByteArray?, size: Int): SVMusicMixResult {
        val length = if (pcm == null) 1024 * 2 else size
        val music = readMusic(length)
        val out = ByteArray(length)
        var i = 0
        while (i + 1 < length) {
            val clip = if (pcm == null) 0f else sample(pcm, i) * mOriginalVolume
            val mixed = (clip + sample(music, i) * mMusicVolume).toInt()
                .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            out[i] = mixed.toByte()
            out[i + 1] = (mixed shr 8).toByte()
            i += 2
        }
        return SVMusicMixResult(out, length)
    }

    private fun sample(data: ByteArray, i: Int): Int =
        if (i + 1 < data.size) (data[i].toInt() and 0xFF) or (data[i + 1].toInt() shl 8) else 0

    private fun readMusic(length: Int): ByteArray {
        if (!mOpen) return ByteArray(length)
        var block = mConvert.convert(null, length / 2)
        var restarted = false
        while (block == null) {
            val result = mDecode.decodeAudio()
            if (result.result == -7) {
                // the music loops from its start time
                if (restarted) return ByteArray(length)
                restarted = true
                mDecode.seek(mStart, true)
                mMusicSamples = 0
                continue
            }
            block = mConvert.convert(resample(result.pcm), length / 2)
        }
        return block
    }

    /**
     * Takes decoded music from its own sample rate to the clips', each output sample taking the
     * music sample at or before its time. The position carries over from block to block.
     */
    private fun resample(pcm: ByteArray): ByteArray {
        if (mMusicSampleRate == mSampleRate) return pcm
        val first = mMusicSamples
        mMusicSamples += pcm.size / 2
        val start = (first * mSampleRate + mMusicSampleRate - 1) / mMusicSampleRate
        val end = (mMusicSamples * mSampleRate + mMusicSampleRate - 1) / mMusicSampleRate
        val out = ByteArray(((end - start) * 2).toInt())
        for (k in out.indices step 2) {
            val j = ((start + k / 2) * mMusicSampleRate / mSampleRate - first).toInt() * 2
            out[k] = pcm[j]
            out[k + 1] = pcm[j + 1]
        }
        return out
    }

    fun release() {
        mDecode.stopDecode()
        mDecode.release()
        mConvert.release()
    }
}
