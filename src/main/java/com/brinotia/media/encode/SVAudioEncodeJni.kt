/*
 * Declares native functions where create returns a Long, and start, encode, stop and release take
 * that Long as their first argument.
 */
package com.brinotia.media.encode

object SVAudioEncodeJni {

    external fun create():Long

    external fun start(audioEncodeObject: Long, sampleRate:Int, channelCount:Int, bitRate:Int):Int

    external fun encode(audioEncodeObject: Long, frame:ByteArray, size:Int):ByteArray

    external fun stop(audioEncodeObject: Long)

    external fun release(audioEncodeObject: Long)
}
