package com.brivano.core.jni

/**
 * Native screen renderer; every call after create takes its handle.
 */
internal object SVRenderScreenJni {
    external fun create(): Long
    external fun setViewSize(id: Long, width: Int, height: Int)
    external fun setRenderAspectRatio(id: Long, width: Int, height: Int)
    external fun draw(id: Long, textureId: Int, width: Int, height: Int, type: Int)
    external fun release(id: Long)
}
