/*
 * Declares native entry points that act on a combined-shoot engine, each addressed by the Long
 * handle that create returns.
 */
package com.brivano.core.jni

object SVCombinedShootJni {
    external fun create(): Long
    external fun start(id: Long, path: String, time: Long): Int
    external fun paused(id: Long)
    external fun resume(id: Long)
    external fun stop(id: Long)
    external fun release(id: Long)
    external fun decode(id: Long, data: SVFrameData): Int
    external fun setTimeRange(id: Long, time: Long, end: Long)
}
