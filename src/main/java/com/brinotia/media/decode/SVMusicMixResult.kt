package com.brinotia.media.decode

/**
 * size bytes of mixed PCM in resource.
 */
class SVMusicMixResult(val resource: ByteArray, val size: Int)
