/*
 * Declares native audio encoding calls that act on a handle from create, which release frees.
 */
package com.brivano.core.jni

object SVAudioEncodeJni {
    external fun create() : Long
    external fun release(audioEncodeObject : Long)

    external fun start(audioEncodeObject : Long, sampleRate : Int, channelCount : Int, volume : Int) : Int
    external fun stop(audioEncodeObject: Long)
    external fun encode(audioEncodeObject: Long, frame : ByteArray) : ByteArray
}
