package com.brivano.core.jni

import com.brivano.core.SVTimeRange
import com.brivano.core.SVVideo
import com.brivano.core.SVVideoConfiguration

/**
 * Reads the frames of one clip of a video into textures.
 */
interface SVReader {
    fun startReading(at: Int, clipTimeRange: SVTimeRange?, playTimeRange: SVTimeRange?, videoConfiguration: SVVideoConfiguration?, video: SVVideo): Int

    fun renderFrame(data: SVFrameData): Long

    fun setTimeRange(timeRange: SVTimeRange?)

    fun stopReading()

    fun release()
}
