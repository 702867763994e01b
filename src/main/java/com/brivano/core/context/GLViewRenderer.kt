package com.brivano.core.context

/**
 * Called on the GL thread, with its context current.
 */
interface GLViewRenderer {
    fun onSurfaceCreated()

    fun onSurfaceChanged(width: Int, height: Int)

    fun onSurfaceDestroy()

    fun onDrawFrame()
}
