/*
 * Holds the SDK version, MediaCodec MIME types and EGL client version.
 */
package com.brinotia.media.encode

object Constants  {

    const val SDK_VERSION = "1.0.0.1"

    const val AudioCodecName = "audio/mp4a-latm"

    const val VideoCodecName = "video/avc"

    const val EGL_CLIENT_VERSION = 2
}
