/*
 * Factory choosing hardware or software encoders by EncodeType: HW yields the Hw implementation,
 * and any other value yields the Sw one.
 */
package com.brinotia.media.encode

import kotlin.jvm.JvmStatic

object EncodeCore  {

    @JvmStatic
    fun createVideoEncode(deviceOrientation: Int, encodeType: EncodeType, shaderType: ShaderType,
                          videoCallback: VideoCallback): SVVideoEncode {
        var videoEncoder: SVVideoEncode
        if (encodeType == EncodeType.HW) {
            // Only the hardware video encoder receives the shader type and device orientation; the
            // software one takes just the callback.
            videoEncoder = SVVideoEncodeHw(shaderType, videoCallback, deviceOrientation)
        } else {
            videoEncoder = SVVideoEncodeSw(videoCallback)
        }
        return videoEncoder
    }

    @JvmStatic
    fun createAudioEncode(encodeType: EncodeType, audioCallback: AudioCallback): SVAudioEncode {
        var audioEncoder: SVAudioEncode
        if (encodeType == EncodeType.HW) {
            audioEncoder = SVAudioEncodeHw(audioCallback)
        } else {
            audioEncoder = SVAudioEncodeSw(audioCallback)
        }
        return audioEncoder
    }
}
