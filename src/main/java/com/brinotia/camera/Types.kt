/*
 * Value types shared by the camera classes: facing, torch state, preview pixel format and a
 * width-height pair.
 */
package com.brinotia.camera

enum class FacingId {
    CAMERA_FACING_BACK,
    CAMERA_FACING_FRONT
}

enum class Torch {
    ON,
    OFF
}

enum class PreviewFormat {
    NV21,
    YUV_420_888
}

class Size(private val width: Int, private val height: Int) {
    fun getWidth(): Int = width

    fun getHeight(): Int = height
}
