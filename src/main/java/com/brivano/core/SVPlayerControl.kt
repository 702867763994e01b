package com.brivano.core

/**
 * Preview playback of the timeline on a view.
 */
interface SVPlayerControl {

    fun play(configuration: SVVideoConfiguration, timeRange: SVTimeRange?, isRepeatPlay: Boolean)

    fun pause()

    fun resume()

    fun stop()

    fun setOnPlayerListener(l: OnPlayerListener)

    fun setView(view: Any)

    fun releasePlayer()
}
