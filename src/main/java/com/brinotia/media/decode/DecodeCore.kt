/*
 * Creates decoders; each call returns a new one, which makes its own native handle when
 * constructed.
 */
package com.brinotia.media.decode

import android.view.Surface

object DecodeCore {

    @JvmStatic
    fun createVideoDecode(type: DecodeType, callback: VideoDecodeCallback?, surface: Surface?): SVVideoDecode =
        SVVideoDecode(type, callback, surface)

    @JvmStatic
    fun createAudioDecode(type: DecodeType, callback: AudioDecodeCallback?): SVAudioDecode =
        SVAudioDecode(type, callback)
}
