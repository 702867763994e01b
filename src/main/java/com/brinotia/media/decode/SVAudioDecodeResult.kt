package com.brinotia.media.decode

/**
 * result: 0 samples at pts (ms), -7 the end of the stream, -1 an error; pcm holds pcmSize bytes
 * of 16-bit PCM.
 */
class SVAudioDecodeResult(val result: Int, val pts: Long, val pcm: ByteArray, val pcmSize: Int)
