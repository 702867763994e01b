package com.brivano.core.jni

/**
 * Native music player; every call after create takes its handle.
 */
internal object SVMusicPlayJni {
    external fun create(): Long
    external fun open(id: Long, path: String, start: Long): Int
    external fun close(id: Long)
    external fun start(id: Long)
    external fun stop(id: Long)
    external fun seek(id: Long, start: Long, end: Long)
    external fun setSpeed(id: Long, speed: Float)
    external fun release(id: Long)
}
