/*
 * Holds the mutable settings for one image or video editing action: actionType picks one of the
 * integer codes in the companion object, and each group of fields belongs to one kind of action.
 * reset() clears most fields so the same instance can be reused for the next action.
 */
package com.brivano.core.jni

class ActionParameters {

    // 基础动作参数
    var colorType: ColorType = ColorType.RGBA

    /**
     * Holds one of the companion codes; the default 0 is the same value as ZOOM.
     */
    var actionType = 0

    var filterImage: ByteArray? = null
    var filterColorPlusOptRatio = 1.0f
    var filterColorPlusOptBlendType = 0
    var filterIntensity = 1.0f
    var filterImageWidth = 0
    var filterImageHeight = 0
    /**
     * The default value is the same text as the property's own name.
     */
    var filterColorPlusOptImageBuffer = "filterColorPlusOptImageBuffer"

    var rotate = 0

    var startStrength = 0.0f
    var endStrength = 0.0f

    var blurLeft = 0.0f
    var blurRight = 0.0f
    var blurTop = 0.0f
    var blurBottom = 0.0f

    var strickerImage: ByteArray? = null
    var strickerImageWidth = 0
    var strickerImageHeight = 0
    var stickerVertex: FloatArray? = null
    var strickerLeft = 0.0f
    var strickerWidth = 0.0f
    var strickerTop = 0.0f
    var strickerHeight = 0.0f

    var cropLeft = 0.0f
    var cropRight = 0.0f
    var cropTop = 0.0f
    var cropBottom = 0.0f

    var zoomStartFactor = 0.0f
    var zoomEndFactor = 0.0f

    var moveStartX = 0.0f
    var moveEndX = 0.0f
    var moveStartY = 0.0f
    var moveEndY = 0.0f

    var overlapChangeStartStrength = 0.0f
    var overlapChangeEndStrength = 0.0f
    var overlapChangeImageWidth = 0
    var overlapChangeImageHeight = 0
    var overlapChangeImage: ByteArray? = null
    var overlapChangeType = 0

    var overlapColorStartStrength = 0.0f
    var overlapColorEndStrength = 0.0f
    var overlapColorRgba = 0


    // 美颜
    var faceBeautySmooth = 0.0f
    var faceBeautyBrightness = 0.0f
    var faceBeautyTone = 0.0f


    var startTime = 0
    /**
     * This is a Long while startTime is an Int, so a new instance starts at 0 with the largest
     * possible end.
     */
    var endTime = Long.MAX_VALUE

    /**
     * Sets most fields to zero or null. It leaves colorType, filterImage, filterImageWidth,
     * filterImageHeight, filterColorPlusOptImageBuffer, stickerVertex and the faceBeauty fields as
     * they were. filterColorPlusOptRatio becomes 0.0f rather than its initial 1.0f, and endTime
     * becomes 0 rather than Long.MAX_VALUE.
     */
    fun reset() {
        actionType = 0
        filterColorPlusOptRatio = 0.0f
        filterColorPlusOptBlendType = 0
        filterIntensity = 1.0f
        rotate = 0
        startStrength = 0.0f
        endStrength = 0.0f

        blurLeft = 0.0f
        blurRight = 0.0f
        blurTop = 0.0f
        blurBottom = 0.0f

        strickerImage = null
        strickerImageWidth = 0
        strickerImageHeight = 0
        strickerLeft = 0.0f
        strickerWidth = 0.0f
        strickerTop = 0.0f
        strickerHeight = 0.0f

        cropLeft = 0.0f
        cropRight = 0.0f
        cropTop = 0.0f
        cropBottom = 0.0f

        zoomStartFactor = 0.0f
        zoomEndFactor = 0.0f

        moveStartX = 0.0f
        moveEndX = 0.0f
        moveStartY = 0.0f
        moveEndY = 0.0f

        overlapChangeStartStrength = 0.0f
        overlapChangeEndStrength = 0.0f
        overlapChangeImageWidth = 0
        overlapChangeImageHeight = 0
        overlapChangeImage = null
        overlapChangeType = 0

        overlapColorStartStrength = 0.0f
        overlapColorEndStrength = 0.0f
        overlapColorRgba = 0

        startTime = 0
        endTime = 0
    }

    /**
     * The codes run 0 to 20 with no gaps or duplicates, so each value names exactly one action.
     */
    companion object {
        const val ZOOM = 0
        const val MOVE = 1
        const val STICKER = 2
        const val CROP = 3
        const val OVERLAP_COLOR = 4
        const val OVERLAP_CHANGE = 5
        const val BLUR = 6
        const val ROTATE = 7
        const val FILTER_COLOR = 8
        const val DARK_CORNER = 9
        const val CIRCULAR_MASK = 10
        const val FILTER_COLOR_PLUS_OPT = 11 //全文原图filter
        const val MIRROR = 12 //mirror
        const val COLOR_PROCESS = 13 //全文滤镜

        const val USM = 14 //全文锐化
        const val FACE_BEAUTY = 15 //全文美肤
        const val TRANSITION_TURN_PAGE = 16 //内置转场翻页
        const val HIGHLIGHT_SHADOW = 17; //高光阴影
        const val BLUR_SELECTIVE = 18; //周边虚化

        const val ANIMATION_STICKER = 19; //动画贴纸
        const val MOSAIC = 20; //马赛克
    }
}
