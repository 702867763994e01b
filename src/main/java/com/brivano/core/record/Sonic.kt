package com.brivano.core.record

import com.brivano.core.jni.SVSonicJni

/**
 * Changes the speed of 16-bit PCM: bytes written at one speed are read back at another.
 */
class Sonic(sampleRate: Int, channels: Int) {

    private var mId = SVSonicJni.create(sampleRate, channels)

    fun setSpeed(speed: Float) = SVSonicJni.setSpeed(mId, speed)

    fun writeBytesToStream(data: ByteArray, size: Int) = SVSonicJni.write(mId, data, size)

    /**
     * Fills data with up to size bytes and returns how many, 0 when none are waiting.
     */
    fun readBytesFromStream(data: ByteArray, size: Int): Int {
        val buffer = if (size >= data.size) data else ByteArray(size)
        val read = SVSonicJni.read(mId, buffer)
        if (buffer !== data && read > 0) System.arraycopy(buffer, 0, data, 0, read)
        return read
    }

    fun release() {
        SVSonicJni.release(mId)
        mId = 0
    }
}
