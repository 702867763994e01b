package com.brinotia.media.encode

interface SVAudioEncode {
    fun startEncode(sampleRate: Int, channelCount: Int, bitRate: Int): Int

    fun stopEncode()

    /**
     * Encodes the first size bytes of pcm; time in ms.
     */
    fun encodeAudio(pcm: ByteArray, size: Int, time: Long)

    fun release()
}
