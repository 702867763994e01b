/*
 * Declares native calls keyed by the Long from create; write feeds bytes in and read returns bytes
 * out.
 */
package com.brivano.core.jni

internal object SVSonicJni {
    external fun create(sampleRate: Int, channels: Int): Long
    external fun setSpeed(id: Long, speed: Float)
    external fun read(id: Long, data: ByteArray): Int
    external fun write(id: Long, data: ByteArray, size: Int)
    external fun release(id: Long)
}
