package com.brinotia.media.decode

/**
 * result: 0 a frame at pts (ms), -7 the end of the stream, -1 an error.
 */
data class SVVideoDecodeResult(val result: Int, val pts: Long)
