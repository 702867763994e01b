package com.brinotia.media.decode

import java.io.ByteArrayOutputStream

/**
 * Regroups decoded 16-bit PCM into blocks of a fixed number of samples.
 */
class SVAudioConvert {

    private var mBuffer = ByteArrayOutputStream()

    /**
     * The number of samples held.
     */
    fun flush(): Int = mBuffer.size() / 2

    /**
     * Adds pcm and returns the oldest block of samples (all held when samples is 0), or null
     * while fewer are held.
     */
    fun convert(pcm: ByteArray?, samples: Int): ByteArray? {
        pcm?.let { mBuffer.write(it) }
        val held = mBuffer.toByteArray()
        val size = if (samples > 0) samples * 2 else held.size
        if (held.isEmpty() || held.size < size) return null
        mBuffer = ByteArrayOutputStream()
        mBuffer.write(held, size, held.size - size)
        return held.copyOf(size)
    }

    fun stop() {
        mBuffer.reset()
    }

    fun release() {
        stop()
    }
}
