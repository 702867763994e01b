package com.brivano.core.jni

/**
 * One decoded frame: its texture and size, its time, and endFile -7 once the source has ended.
 */
class SVFrameData {
    var texture = -1
    var width = 0
    var height = 0
    var timestamp = 0L
    var endFile = 0
    var type = 0

    fun reset() {
        texture = -1
        width = 0
        height = 0
        timestamp = 0L
        endFile = 0
        type = 0
    }
}
