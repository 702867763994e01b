package com.brivano.core

/**
 * A zoom or pan over a time range; a null range covers the whole timeline.
 */
class SVTransformInfo(val transformType: SVTransformType, var timeRange: SVTimeRange?) {

    enum class SVTransformType {
        zoomIn,
        zoomOut,
        moveLeft,
        moveUp,
        moveDown,
        moveRight
    }
}
