/*
 * Callbacks that take a sticker or transform id: its removal, or its new time range.
 */
package com.brivano.core

interface OnEditorListener {
    fun onRemoveSticker(id: Int)

    fun onRemoveTransform(id: Int)

    fun onUpdateStickerTimeRange(id: Int, timeRange: SVTimeRange)

    fun onUpdateTransformTimeRange(id: Int, timeRange: SVTimeRange)
}
