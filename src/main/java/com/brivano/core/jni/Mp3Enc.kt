/*
 * Holds a native MP3 encoder handle created with each instance and passes it to each native call.
 */
package com.brivano.core.jni

class Mp3Enc {
    private var encObject : Long = Mp3EncJni.create()

    fun open(sampleRate : Int,
             channels : Int,
             sampleSize : Int,
             bitRate : Int, outputPath: String) : Int {
        return Mp3EncJni.open(encObject, sampleRate, channels, sampleSize, bitRate, outputPath)
    }

    fun encode(pcm : ByteArray, length: Int) : Int {
        return Mp3EncJni.encode(encObject, pcm, length)
    }

    fun stop() {
        Mp3EncJni.stop(encObject)
    }

    fun release() {
        Mp3EncJni.release(encObject)
        // Zeroed after release so the freed handle is not kept.
        encObject = 0
    }
}
