package com.brivano.core.image

import android.content.Context
import com.brivano.core.FuFaceBeautyInfo
import com.brivano.core.image.faceucore.FURenderer

/**
 * Hands the preview to the FaceUnity renderer for beauty, filters and effects.
 */
class FUImageEngine(context: Context?) {

    private val mRenderer = FURenderer(context)

    fun setEffect(effectPath: String) = mRenderer.setEffect(effectPath)

    fun setFilter(filterName: String) = mRenderer.setFilter(filterName)

    fun setFaceBeauty(open: Boolean) = mRenderer.setFaceBeauty(open)

    fun setFuFaceBeauty(info: FuFaceBeautyInfo?) {
        val type = info?.getType() ?: return
        mRenderer.setBeautyParam(type.name, info.getValue() ?: 0f)
    }

    fun onCameraChange(currentCameraType: Int, cameraOrientation: Int) =
        mRenderer.onCameraChange(currentCameraType, cameraOrientation)

    fun onSurfaceCreated() = mRenderer.onSurfaceCreated()

    /**
     * Returns the texture to show: the renderer's output, or the camera's own texture.
     */
    fun onDrawFrame(cameraNV21Byte: ByteArray, cameraTextureId: Int, cameraWidth: Int, cameraHeight: Int): Int =
        mRenderer.onDrawFrame(cameraNV21Byte, cameraTextureId, cameraWidth, cameraHeight)

    fun onSurfaceDestroy() = mRenderer.onSurfaceDestroyed()
}
