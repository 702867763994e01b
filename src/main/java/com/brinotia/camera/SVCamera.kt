package com.brinotia.camera

import android.graphics.SurfaceTexture

/**
 * A camera previewing into a SurfaceTexture, reporting through its CameraCallback.
 */
interface SVCamera {
    fun setFacing(facing: FacingId)

    fun getFacing(): FacingId

    /**
     * Opens the camera and starts the preview; false when it can't be opened.
     */
    fun start(surfaceTexture: SurfaceTexture): Boolean

    fun stop()

    fun setTorch(torch: Torch)

    fun getMaxZoom(): Int

    fun setZoom(zoom: Int)

    fun getMaxIso(): Int

    fun getMinIso(): Int

    fun setIso(iso: Int)

    /**
     * Focuses on a point of the view, in view pixels.
     */
    fun focus(x: Float, y: Float)

    fun setAutoFocus(open: Boolean)

    fun setViewSize(width: Int, height: Int)
}
