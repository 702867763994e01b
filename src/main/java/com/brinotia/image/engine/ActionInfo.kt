package com.brinotia.image.engine

/**
 * One effect the engine applies to each frame; type is its action code.
 */
abstract class ActionInfo(val type: Int)

class MirrorActionInfo(val mirrorType: MirrorType) : ActionInfo(12) {
    enum class MirrorType {
        MIRROR_HORIZONTAL,
        MIRROR_VERTICAL
    }
}

class CircularMaskActionInfo : ActionInfo(10)

class DarkCornerActionInfo : ActionInfo(9)

/**
 * Edges as fractions of the frame, 0 to 1.
 */
class CropActionInfo(var left: Float, var right: Float, var top: Float, var bottom: Float) : ActionInfo(3)

class RotateActionInfo(var rotate: Int) : ActionInfo(7)

class ZoomActionInfo : ActionInfo(0) {
    var zoomFactor = 1.0f
}

class MoveActionInfo : ActionInfo(1) {
    var posX = 0f
    var posY = 0f
}

/**
 * A colour-lookup image blended in from one side by ratio, at intensity.
 */
class FilterActionInfo(val width: Int, val height: Int, val image: ByteArray?, val colorType: ColorType) : ActionInfo(11) {
    enum class BlendType {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    var blendType = BlendType.LEFT
    var ratio = 1.0f
    var intensity = 1.0f
}

class StickerActionInfo(
    val image: ByteArray?,
    val width: Int,
    val height: Int,
    var vertex: FloatArray?,
    val colorType: ColorType
) : ActionInfo(2)

class FaceBeautyActionInfo(
    var faceBeautySmooth: Float,
    var faceBeautyBrightness: Float,
    var faceBeautyTone: Float
) : ActionInfo(15)
