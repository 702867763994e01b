/*
 * Fixed settings for recording and editing: mono AAC audio at 44.1 kHz, AVC video, the track
 * indices for video and audio, and transition, zoom and move defaults.
 */
package com.brivano.core.util

object Constants {
    const val TIMER_UPDATE_INTERVAL = 20L

    const val AudioSampleRate = 44100
    const val AudioChannelCount = 1
    /**
     * 128 * 1024 gives 131072, a binary kilo, while VideoBitRate uses decimal thousands: 4800 *
     * 1000 gives 4,800,000.
     */
    const val AudioBitRate = 128 * 1024 // 128k
    const val LowVideoWidth = 540
    const val VideoBitRate = 4800 * 1000 // 4800k
    const val AudioCodecName = "audio/mp4a-latm"
    const val VideoCodecName = "video/avc"
    const val VideoTrackIndex = 0
    const val AudioTrackIndex = 1
    const val EGL_CLIENT_VERSION = 2
    const val SDK_VERSION = "1.2.0-103010"

    /**
     * This holds the same 1000 as DEFAULT_TRANSITION_DURATION, but as a Double, for floating-point
     * arithmetic.
     */
    const val TRANSITION_DURATION = 1000.0
    const val DEFAULT_TRANSITION_DURATION: Long = 1000
    const val DEFAULT_ZOOM_FACTOR_MAX = 1.3f
    const val DEFAULT_ZOOM_FACTOR_MIN = 1.0f
    const val DEFAULT_MOVE_FACTOR_MAX = 0.1f
    const val DEFAULT_MOVE_FACTOR_MIN = -0.1f
    const val AudioFadeInOutDuration: Long = 1000

    const val TORCH_ON = 1
    const val TORCH_OFF = 0

    const val MIN_FRAME_DURATION: Long = 16
}
