/*
 * Turns the editing descriptions of an SVVideo (transitions, transforms, stickers, filters and
 * face beauty) into ActionParameters records that carry a numeric actionType and a start/end time
 * window. Each createAction overload builds a fresh ActionParameters and fills only the fields its
 * effect uses. The transition overload can return two records around a cut point; it hands fade
 * and blur types to createTransitionAction. For every other transition type it reads the clip at
 * the cut point from mSVVideo.clips and attaches that clip's pixels as the overlap image. Start
 * times are stored as Int and end times as Long.
 */
package com.brivano.core.edit

import android.graphics.Bitmap
import com.brivano.core.SVDirectionType
import com.brivano.core.SVFaceBeautyInfo
import com.brivano.core.SVFilterInfo
import com.brivano.core.SVStickerInfo
import com.brivano.core.SVTimeRange
import com.brivano.core.SVTransformInfo
import com.brivano.core.SVTransitionInfo
import com.brivano.core.SVVideo
import com.brivano.core.jni.ActionParameters
import com.brivano.core.jni.ColorType
import com.brivano.core.jni.SVVideoInfo
import com.brivano.core.util.SVTimelineUtil
import com.brivano.core.util.Tuple2
import java.nio.ByteBuffer
import kotlin.math.sqrt

/**
 * The wrapped SVVideo is read only by the transition overload, which uses it to find the clip
 * under the cut point; every other overload works from its arguments alone.
 */
class SVActionInfoAdapter
/**
 * 构造方法
 * @param mSVVideo SVVideo 对象
 */
(private val mSVVideo: SVVideo) {

    /**
     * 创建转场 Action
     *
     * @param transition 转场信息
     * @param at 转场所在的时间轴位置
     * @param position 转场位置类型
     * @return Tuple2
     */
    fun createAction(transition: SVTransitionInfo, at: Long, position: SVTransitionPositionType): Tuple2<ActionParameters?, ActionParameters?> {
        // info1 covers the span that ends at the cut point `at`, and info2 covers the span that
        // starts there; either one may remain null.
        var info1: ActionParameters? = null
        var info2: ActionParameters? = null
        // Fade-to-colour and blur split the transition evenly around the cut. For example,
        // duration 1000 at 5000 gives info1 from 4500 to 5000 and info2 from 5000 to 5500.
        if (transition.type == SVTransitionInfo.SVTransitionType.overlapBlack || transition.type == SVTransitionInfo.SVTransitionType.overlapWhite
                || transition.type == SVTransitionInfo.SVTransitionType.blur) {
            val duration = transition.duration / 2
            // A head transition has nothing before the cut, so only the second half is built; a
            // tail transition builds only the first half.
            if (position != SVTransitionPositionType.head) {
                info1 = createTransitionAction(transition.type, at, duration, true)
            }
            if (position != SVTransitionPositionType.tail) {
                info2 = createTransitionAction(transition.type, at, duration, false)
            }
        } else {
            // For every other type the whole duration falls before the cut and info2 stays null
            // whatever the position. For example, duration 800 at 5000 gives 4200 to 5000.
            val duration = transition.duration
            info1 = ActionParameters()
            info1.actionType = 5
            // The Long position is narrowed to Int before the subtraction, so the start time is
            // computed in Int arithmetic.
            info1.startTime = at.toInt() - duration
            info1.endTime = at
            // The overlap strength ramps from 0 to 1 over the window.
            info1.overlapChangeStartStrength = 0.0f
            info1.overlapChangeEndStrength = 1.0f
            info1.overlapChangeType = transition.type.ordinal
            // The clip is chosen by the timeline position of the cut; the cast requires that entry
            // to be an SVVideoClip, or a ClassCastException is thrown.
            val clipIndex = SVTimelineUtil.getClipIndex(this.mSVVideo.clips, at)
            val clip = this.mSVVideo.clips[clipIndex] as SVVideoClip
            // Recycled or missing bitmaps are skipped, so no pixels are copied and info1 keeps
            // only its timing and overlap fields.
            if (clip.type == SVVideoClip.Type.IMAGE && clip.bitmap != null && clip.bitmap?.isRecycled == false) {
                var bitmap: Bitmap?
                val width = clip.width
                val height = clip.height
                var buffer: ByteBuffer
                bitmap = clip.bitmap
                if (bitmap != null) {
                    // The buffer is sized to the bitmap's full byteCount, so the array holds every
                    // pixel row; the width and height come from the clip fields, not from the
                    // bitmap.
                    buffer = ByteBuffer.allocate(bitmap.byteCount)
                    bitmap.copyPixelsToBuffer(buffer)
                    info1.overlapChangeImage = buffer.array()
                    info1.overlapChangeImageWidth = width
                    info1.overlapChangeImageHeight = height
                    info1.colorType = ColorType.RGBA
                }
            } else if (clip.type == SVVideoClip.Type.MP4) {
                // This reads the same clip entry as `clip` above, only for its file path.
                val videoPath = (this.mSVVideo.clips[clipIndex] as SVVideoClip).path
                val videoInfo = SVVideoInfo()
                try {
                    val info = videoInfo.openFile(videoPath)
                    if (info != null) {
                        val width = info.width
                        val height = info.height
                        // Only frame 0 is decoded. If it comes back null, the size and YUV420 tag
                        // are still set but no image bytes are attached.
                        val bytes = videoInfo.decodeVideoFrame(0)
                        if (bytes != null) {
                            info1.overlapChangeImage = bytes
                        }
                        info1.overlapChangeImageWidth = width
                        info1.overlapChangeImageHeight = height
                        info1.colorType = ColorType.YUV420
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The decoder is released on both the success and the failure path.
                    videoInfo.release()
                }
            }
        }
        return Tuple2(info1, info2)
    }

    /**
     * 创建 Action
     *
     * @param transform SVTransformInfo
     * @return ActionParameters
     */
    fun createAction(transform: SVTransformInfo): ActionParameters {
        val info = ActionParameters()
        // The first `when` picks the action code (0 for both zooms, 1 for the four moves), and the
        // second sets that effect's start and end values.
        when (transform.transformType) {
            SVTransformInfo.SVTransformType.zoomIn -> {
                info.actionType = 0
            }
            SVTransformInfo.SVTransformType.zoomOut -> {
                info.actionType = 0
            }
            SVTransformInfo.SVTransformType.moveLeft -> {
                info.actionType = 1
            }
            SVTransformInfo.SVTransformType.moveUp -> {
                info.actionType = 1
            }
            SVTransformInfo.SVTransformType.moveDown -> {
                info.actionType = 1
            }
            SVTransformInfo.SVTransformType.moveRight -> {
                info.actionType = 1
            }
        }

        when (transform.transformType) {
            SVTransformInfo.SVTransformType.zoomIn -> {
                // 放大
                info.zoomStartFactor = 1f
                // The zoom scales from 1 to 1.3; zoomOut uses the same pair reversed.
                info.zoomEndFactor = 1.3f
            }
            SVTransformInfo.SVTransformType.zoomOut -> {
                // 缩小
                info.zoomStartFactor = 1.3f
                info.zoomEndFactor = 1f
            }
            SVTransformInfo.SVTransformType.moveLeft -> {
                // Each move starts at one offset and ends at its negation; the opposite direction
                // swaps the signs, and the other axis stays at 0.
                info.moveStartX = -0.1f
                info.moveEndX = 0.1f
                info.moveStartY = 0f
                info.moveEndY = 0f
            }
            SVTransformInfo.SVTransformType.moveRight -> {
                info.moveStartX = 0.1f
                info.moveEndX = -0.1f
                info.moveStartY = 0f
                info.moveEndY = 0f
            }
            SVTransformInfo.SVTransformType.moveUp -> {
                info.moveStartX = 0f
                info.moveEndX = 0f
                info.moveStartY = -0.1f
                info.moveEndY = 0.1f
            }
            SVTransformInfo.SVTransformType.moveDown -> {
                info.moveStartX = 0f
                info.moveEndX = 0f
                info.moveStartY = 0.1f
                info.moveEndY = -0.1f
            }
        }

        val timeRange = transform.timeRange
        // A null time range spans the whole timeline, from 0 to Long.MAX_VALUE.
        info.startTime = if (timeRange != null) timeRange.start.toInt() else 0
        info.endTime = if (timeRange != null) timeRange.end else java.lang.Long.MAX_VALUE
        return info
    }

    fun createAction(sticker: SVStickerInfo): ActionParameters {
        var mLeft = sticker.left
        var mTop = sticker.top
        var mWidth = sticker.stickerWidth
        var mHeight = sticker.stickerHeight
        // When stickerWidth minus left exceeds 1, the height shrinks by that excess times the
        // height. For example, width 0.8 and left -0.4 give an excess of 0.2, so a height of 0.5
        // becomes 0.4.
        if (sticker.stickerWidth - sticker.left > 1.0f) {
            mHeight -= sticker.stickerHeight * (sticker.stickerWidth - sticker.left - 1.0f)
        }
        // Width is capped at 1, top is clamped into 0..1, and left is clamped only from below, at
        // 0.
        mWidth = if (mWidth > 1.0f) 1.0f else mWidth
        mTop = if (mTop < 0f) 0f else if (mTop > 1.0f) 1f else mTop
        mLeft = if (mLeft < 0f) 0f else mLeft
        val info = ActionParameters()
        info.actionType = 2
        val timeRange = sticker.timeRange
        info.startTime = if (timeRange != null) timeRange.start.toInt() else 0
        info.endTime = if (timeRange != null) timeRange.end else java.lang.Long.MAX_VALUE
        // A null sticker image leaves strickerImage null; otherwise the buffer's backing array is
        // passed on.
        info.strickerImage = sticker.stickerImage?.array()
        info.strickerImageWidth = sticker.imageWidth
        info.strickerImageHeight = sticker.imageHeight
        info.strickerLeft = mLeft
        info.strickerWidth = mWidth
        info.strickerTop = mTop
        info.strickerHeight = mHeight
        info.stickerVertex = sticker.stickerVertex
        return info
    }

    /**
     * 创建滤镜 Action
     *
     * @param filter SVFilterInfo
     * @return ActionParameters
     */
    fun createAction(filter: SVFilterInfo, timeRange: SVTimeRange): ActionParameters? {
        // A filter action is produced only when the colorImage option holds a ByteBuffer; in every
        // other case the method returns null.
        var action: ActionParameters? = null
        if (filter.options.containsKey(SVFilterInfo.SVFilterOptionKey.colorImage)) {
            val buffer = filter.options[SVFilterInfo.SVFilterOptionKey.colorImage] as? ByteBuffer
            if (buffer != null) {
                val bytes = buffer.array()
                action = ActionParameters()
                action.actionType = 11
                action.filterImage = bytes
                // The intensity falls back to 1.0 when the option is absent or is not a Float.
                action.filterIntensity = filter.options[SVFilterInfo.SVFilterOptionKey.intensity] as? Float ?: 1.0f
                action.startTime = timeRange.start.toInt()
                action.endTime = timeRange.end
                // A missing size falls back to a square image at 4 bytes per pixel. For example,
                // 262144 bytes gives 65536 pixels, so width and height are 256.
                val width: Int = filter.options[SVFilterInfo.SVFilterOptionKey.width] as? Int ?: sqrt((bytes.size.toDouble() / 4)).toInt()
                val height: Int = filter.options[SVFilterInfo.SVFilterOptionKey.height] as? Int ?: sqrt((bytes.size.toDouble() / 4)).toInt()
                action.filterImageWidth = width
                action.filterImageHeight = height
            }
        }
        return action
    }


    // Unlike the filter overloads, this one returns a record on every call; it copies the three
    // beauty values into a type 15 action.
    fun createAction(faceBeautyActionInfo: SVFaceBeautyInfo, timeRange: SVTimeRange): ActionParameters? {
        val info = ActionParameters()
        info.actionType = 15
        info.faceBeautyBrightness = faceBeautyActionInfo.faceBeautyBrightness
        info.faceBeautySmooth = faceBeautyActionInfo.faceBeautySmooth
        info.faceBeautyTone = faceBeautyActionInfo.faceBeautyTone
        info.startTime = timeRange.start.toInt()
        info.endTime = timeRange.end
        return info
    }

    /**
     * 创建滤镜 Action
     *
     * @param filter SVFilterInfo
     * @return ActionParameters
     */
    fun createAction(filter: SVFilterInfo, timeRange: SVTimeRange, blendRatio: Float, blendFrom: SVDirectionType): ActionParameters? {
        // Same rules as the other filter overload, but blend direction and ratio are set instead
        // of intensity, which is left unset here.
        var action: ActionParameters? = null
        if (filter.options.containsKey(SVFilterInfo.SVFilterOptionKey.colorImage)) {
            val buffer = filter.options[SVFilterInfo.SVFilterOptionKey.colorImage] as? ByteBuffer
            if (buffer != null) {
                action = ActionParameters()
                action.actionType = 11
                action.filterImage = buffer.array()
                // The direction is passed on as its enum ordinal.
                action.filterColorPlusOptBlendType = blendFrom.ordinal
                action.filterColorPlusOptRatio = blendRatio
                action.startTime = timeRange.start.toInt()
                action.endTime = timeRange.end
                // This is the same backing array that was assigned to filterImage above, read
                // again for the size fallback.
                val bytes = buffer.array()
                val width: Int = filter.options[SVFilterInfo.SVFilterOptionKey.width] as? Int ?: sqrt((bytes.size.toDouble() / 4)).toInt()
                val height: Int = filter.options[SVFilterInfo.SVFilterOptionKey.height] as? Int ?: sqrt((bytes.size.toDouble() / 4)).toInt()
                action.filterImageWidth = width
                action.filterImageHeight = height
            }
        }
        return action
    }

    // With isPrev the window ends at editTimeline and starts `duration` earlier; otherwise it
    // starts at editTimeline and runs `duration` later.
    private fun createTransitionAction(transitionType: SVTransitionInfo.SVTransitionType, editTimeline: Long, duration: Int, isPrev: Boolean): ActionParameters {
        val info = ActionParameters()
        info.startTime = if (isPrev) editTimeline.toInt() - duration else editTimeline.toInt()
        info.endTime = if (isPrev) editTimeline else editTimeline + duration
        when (transitionType) {
            SVTransitionInfo.SVTransitionType.overlapBlack, SVTransitionInfo.SVTransitionType.overlapWhite -> {
                info.actionType = 4
                info.overlapChangeType = transitionType.ordinal
                // The colour value is chosen by overlapBlack versus overlapWhite and is stored as
                // a signed Int literal.
                info.overlapColorRgba = if (transitionType == SVTransitionInfo.SVTransitionType.overlapBlack) -0x1000000 else -0x1
                // Before the cut the colour strength rises from 0 to 1, and after the cut it falls
                // back from 1 to 0, so the two halves meet at full strength.
                info.overlapColorStartStrength = if (isPrev) 0.0f else 1.0f
                info.overlapColorEndStrength = if (isPrev) 1.0f else 0.0f
            }
            SVTransitionInfo.SVTransitionType.blur -> {
                // 模糊
                info.actionType = 6
                info.startStrength = if (isPrev) 0.0f else 1.0f
                info.endStrength = if (isPrev) 1.0f else 0.0f
                // The blur region spans the whole frame, from 0 to 1 on both axes.
                info.blurLeft = 0f
                info.blurTop = 0f
                info.blurRight = 1.0f
                info.blurBottom = 1.0f
            }

            else -> {}
        }
        // Types other than the three handled above get only their time window; actionType and the
        // effect fields are left unset.
        return info
    }

    // Only the fade and blur transitions read this value. head drops the half before the cut, tail
    // drops the half after it, and normal keeps both halves.
    enum class SVTransitionPositionType {
        normal, head, tail
    }
}
