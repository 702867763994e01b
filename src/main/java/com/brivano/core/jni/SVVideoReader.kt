/*
 * Reads the frames of one clip of an SVVideo and hands each one to the renderer as an FBO texture,
 * with its size and timestamp. startReading picks the clip by index. For MP4 clips it starts a
 * hardware decoder that writes into a Surface over the shared SurfaceTexture. Each renderFrame
 * call then decodes one frame, latches it and draws it through the texture adapter. Image clips
 * instead draw their bitmap and take a timestamp from a frame counter. setTimeRange seeks within
 * the chosen clip, and stopReading shuts the decoder down and resets the counters.
 */
package com.brivano.core.jni

import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.Surface
import com.brinotia.media.decode.DecodeCore
import com.brinotia.media.decode.DecodeType
import com.brinotia.media.decode.SVVideoDecode
import com.brinotia.media.decode.SVVideoDecodeResult
import com.brinotia.media.encode.Log
import com.brivano.core.SVTimeRange
import com.brivano.core.SVVideo
import com.brivano.core.SVVideoConfiguration
import com.brivano.core.edit.SVVideoClip
import com.brivano.core.view.ExternalTextureAdapter
import java.util.concurrent.locks.ReentrantLock

class SVVideoReader constructor(private val mTextureAdapter: ExternalTextureAdapter,
                                private val mImageTextureAdapter: ExternalTextureAdapter,
                                private val mSurfaceTexture: SurfaceTexture?,
                                private val mRenderTextureId: Int) : SVReader {
    /**
     * Taken by renderFrame and setTimeRange, so a seek cannot run in the middle of a decode and
     * draw.
     */
    private val mLock = ReentrantLock()
    private var mVideo: SVVideo? = null
    private var mVideoClips: MutableList<SVVideoClip> = arrayListOf()
    private var mVideoDecode: SVVideoDecode? = null
    private var mClip: SVVideoClip? = null
    private var mFirstTimestamp = 0L
    private var mCurrentTime = 0L
    /**
     * Index of the current clip. It stays -1 until startReading accepts an index, and while it is
     * -1 renderFrame and setTimeRange do nothing.
     */
    private var mAt = -1
    private var mVideoConfiguration: SVVideoConfiguration? = null
    private var mClipStart = 0L
    private var mClipEnd = 0L
    private var mPlayingEndTime = 0L
    /**
     * Number of image frames rendered since the last stopReading; it drives the image timestamps.
     */
    private var imageCount = 0

    /**
     * Returns the frame's timestamp, or a nonzero decoder code such as -7 at end of file. It
     * returns 0 when nothing was drawn, which includes the case where an exception is caught.
     */
    override fun renderFrame(data: SVFrameData): Long {
        try {
            mLock.lock()
            if (mAt < 0) return 0
            if (mAt >= mVideoClips.size) return 0
            if (mCurrentTime == 0L) mCurrentTime = SystemClock.elapsedRealtime()
            val clip = mClip ?: return 0
            return if (clip.type == SVVideoClip.Type.MP4) {
                renderVideo(clip, data)
            } else {
                if (clip.type == SVVideoClip.Type.IMAGE) {
                    renderImage(clip, data)
                } else 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mLock.unlock()
        }
        return 0
    }

    // Keeps decoding until a frame (0), end of file (-7) or an error (-1) is returned
    private fun decodeVideo(): SVVideoDecodeResult? {
        var result = mVideoDecode?.decodeVideo()
        if (result?.result != 0 && result?.result != -7) {
            do {
                result = mVideoDecode?.decodeVideo()
            } while (result?.result != -7 && result?.result != -1 && result?.result != 0)
        }
        return result
    }

    private fun renderVideo(clip: SVVideoClip, data: SVFrameData): Long {
        if (mVideoConfiguration == null) return 0
        val result = decodeVideo()
        if (result != null && result.result == -7) {
            Log.e("SVVideoReader endFile path = ${clip.path}")
            return result.result.toLong()
        }
        // Any other nonzero decoder code is passed to the caller unchanged, and a null result
        // becomes -1.
        if (result == null || result.result != 0) return result?.result?.toLong()
                ?: -1
        val pts = result.pts
        // Moves the frame the decoder just sent to the Surface into the external texture, so it
        // must run after decodeVideo and before drawing.
        mSurfaceTexture?.updateTexImage()
        // For 90 or 270 degrees the width and height are swapped. For example, a 1920x1080 clip
        // with rotate 90 gives width 1080 and height 1920.
        val width = if (clip.rotate == 0 || clip.rotate == 180) clip.width else clip.height
        val height = if (clip.rotate == 0 || clip.rotate == 180) clip.height else clip.width
        // Rotation 0 is passed to the adapter as 180, the same angle used for images; other angles
        // pass unchanged.
        val rotation = if (clip.rotate == 0) 180 else clip.rotate
        val textureId = mTextureAdapter.drawToFboTexture(mRenderTextureId, rotation)
        if (textureId <= 0) {
            Log.e("SVVideoReader textureId = $textureId")
            return 0
        }
        Log.d("SVVideoReader decodeVideo $result")
        data.texture = textureId
        data.width = width
        data.height = height
        return pts
    }

    private fun renderImage(clip: SVVideoClip, data: SVFrameData): Long {
        val fps = mVideoConfiguration?.fps?.value ?: 24
        // Timestamp in milliseconds from the frame count. At 24 fps the fourth frame (imageCount
        // 3) gets 1/24*3*1000 = 125. The counter advances even when the clip has no bitmap.
        val pts = (1f / fps * imageCount++ * 1000).toLong()
        val bitmap = clip.bitmap
        if (bitmap != null) {
            val textureId = mImageTextureAdapter.drawBufferToFboTexture(bitmap, 180)
            data.texture = textureId
            data.width = clip.width
            data.height = clip.height
        }
        return pts
    }

    override fun setTimeRange(timeRange: SVTimeRange?) {
        Log.i("SVVideoReader setTimeRange, timeRange:(${timeRange?.start}, ${timeRange?.end})")
        try {
            mLock.lock()
            if (timeRange == null) return
            if (mAt == -1) return
            // Stored as given, before it is shifted or clamped to the clip.
            mPlayingEndTime = timeRange.end
            val clipTime = getClipPlayTimeRange(timeRange)
            if (clipTime != null) {
                mClipStart = clipTime.start
                mClipEnd = clipTime.end
                mVideoDecode?.seek(clipTime.start, true)
            }
        } finally {
            mLock.unlock()
        }
    }

    private fun getClipPlayTimeRange(range: SVTimeRange?): SVTimeRange? {
        if (range == null) return null
        if (mAt == -1) return null
        // Shifts the range by the clip's own start and clamps its end to the clip's end. For
        // example, clip range (2000, 5000) and request (1000, 6000) give (3000, 5000). A clip
        // without a time range gives null, and setTimeRange then skips the seek.
        val oldTimeRange = mVideoClips[mAt].timeRange
        if (oldTimeRange != null) {
            val st = range.start + oldTimeRange.start
            var end = range.end + oldTimeRange.start
            if (end > oldTimeRange.end) {
                end = oldTimeRange.end
            }
            return SVTimeRange(st, end)
        }
        return null
    }

    override fun startReading(at: Int, clipTimeRange: SVTimeRange?, playTimeRange: SVTimeRange?, videoConfiguration: SVVideoConfiguration?, video: SVVideo): Int {
        Log.i("SVVideoReader startReading")
        mVideoConfiguration = videoConfiguration
        mVideo = video
        // Copies the clip list into the reader's own list before the index check.
        mVideoClips.clear()
        mVideoClips.addAll(video.clips)
        if (at < 0 || at >= mVideoClips.size) {
            Log.e("SVVideoReader argument invalid at = $at clip.size = ${mVideoClips.size}")
            return -1
        }
        mAt = at
        mClip = mVideoClips[at]
        if (mClip?.type == SVVideoClip.Type.MP4) {
            // The decoder renders into a Surface wrapping mSurfaceTexture, which renderVideo later
            // latches.
            mVideoDecode = DecodeCore.createVideoDecode(DecodeType.HW, null, Surface(mSurfaceTexture))
            val ret = mVideoDecode?.startDecode(mClip?.path)
            // A nonzero start code is returned as it is; a missing decoder gives -4010.
            if (ret == null || ret != 0) return ret ?: -4010
            val st = clipTimeRange?.start?:0
            // Starts decoding at the clip's start when one is given.
            if (st > 0) mVideoDecode?.seek(st, true)
            return ret
        }
        // Image clips need no decoder.
        return 0
    }

    override fun stopReading() {
        Log.i("SVVideoReader stopReading")
        mFirstTimestamp = 0L
        mCurrentTime = 0
        mVideoDecode?.stopDecode()
        mVideoDecode?.release()
        // Resetting the counter makes image timestamps start again from 0 on the next read.
        imageCount = 0
    }

    override fun release() {
        Log.i("SVVideoReader release")
    }
}
