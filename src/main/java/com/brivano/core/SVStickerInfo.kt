package com.brivano.core

import java.nio.ByteBuffer

/**
 * An RGBA image laid over the video; position and size are fractions of the frame.
 */
class SVStickerInfo {
    var left = 0f
    var top = 0f
    var stickerWidth = 0f
    var stickerHeight = 0f
    var timeRange: SVTimeRange? = null
    var stickerImage: ByteBuffer? = null
    var imageWidth = 0
    var imageHeight = 0
    var stickerVertex: FloatArray? = null

    /**
     * Drops the image.
     */
    fun reset() {
        stickerImage = null
        imageWidth = 0
        imageHeight = 0
    }
}
