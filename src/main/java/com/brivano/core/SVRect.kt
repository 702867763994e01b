/*
 * Rectangle given by origin and size, with max edges derived on each read and a helper that fits a
 * centred rectangle of a given aspect ratio inside it.
 */
package com.brivano.core

class SVRect(val minX: Float, val minY: Float, val width: Float, val height: Float) {

    val maxX get() = minX + width
    val maxY get() = minY + height

    /**
     * 在当前矩形内居中取出符合给定宽高比的最大矩形
     */
    fun getRectWithAspectRatio(aspectRatio: SVSize): SVRect {
        val size = aspectRatio.width / aspectRatio.height
        // True when the target ratio is wider than this rectangle, so width is kept and height
        // shrinks; e.g. 100x100 with 2:1 gives 100x50 offset 25 down.
        val original = size > width / height
        val finalWidth = if (original) width else height * size
        val finalHeight = if (original) width / size else height
        val x = if (original) minX else minX + (width - finalWidth) / 2
        val y = if (original) minY + (height - finalHeight) / 2 else minY
        return SVRect(x, y, finalWidth, finalHeight)
    }
}
