/*
 * Plays a span of an SVVideo timeline clip by clip, turning each decoded video frame or still
 * bitmap into a GL texture for a caller-driven frame loop. setup must run first: it creates the
 * external OES texture and the SurfaceTexture that the hardware decoder writes into. startPlaying
 * then finds the start and end clips and opens the first one. Each playNextFrame call renders one
 * frame into the given SVFrameData, runs any ImageEngineManager actions on it and posts the
 * texture with its timeline time to the listener. When a clip reports endFile -7, the next clip up
 * to playingEndClipIndex is opened and its first frame is rendered in the same call.
 */
package com.brivano.core.edit

import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.Surface
import com.brinotia.image.engine.ColorType
import com.brinotia.media.decode.DecodeCore
import com.brinotia.media.decode.DecodeType
import com.brinotia.media.decode.SVVideoDecode
import com.brinotia.media.decode.SVVideoDecodeResult
import com.brivano.core.Log
import com.brivano.core.OnPlayerListener
import com.brivano.core.SVTimeRange
import com.brivano.core.SVVideo
import com.brivano.core.SVVideoConfiguration
import com.brivano.core.image.ImageEngineManager
import com.brivano.core.jni.SVFrameData
import com.brivano.core.util.SVTimelineUtil
import com.brivano.core.util.BrivaNo
import com.brivano.core.view.ExternalTextureAdapter
import com.brivano.core.view.OpenGLUtils
import java.lang.ref.WeakReference

/**
 * Keeps mutable per-clip state (decoder, indices, timestamps) that the playback methods read and
 * replace, so calls from several threads are not coordinated except in release.
 */
class SVPlayer(private val video: SVVideo) {
    // OnPlayerListener
    private var mOnPlayerListener: WeakReference<OnPlayerListener>? = null

    // surface
    private var mSurfaceTexture: SurfaceTexture? = null

    /**
     * Told about each clip after it opens successfully, with the source range it will play.
     */
    private var mDelegate: SVPlayerDelegate? = null
    private var config: SVVideoConfiguration? = null

    /**
     * Optional effect stage; frames bypass it when it is null or has no actions.
     */
    private var mImageEngineManager: ImageEngineManager? = null


    /**
     * Shared list of clips, indexed by every playing*ClipIndex field.
     */
    private val clips = video.clips

    /**
     * Replaced on every MP4 clip start; image clips leave the previous, already released instance
     * in place.
     */
    private var mVideoDecode: SVVideoDecode? = null


    /**
     * Requested span in timeline time; a copy of the range given to startPlaying.
     */
    private var playingTimeRange: SVTimeRange? = null

    /**
     * -1 until startPlaying runs; caps how far playNextFrame advances.
     */
    private var playingEndClipIndex = -1

    private var playingClipIndex = -1

    private var playingStartClipIndex = -1

    /**
     * External OES texture that the SurfaceTexture feeds; -1 means none is allocated.
     */
    private var mRenderTextureId = -1

    /**
     * Copies the OES video texture into an FBO texture and holds the aspect settings from
     * renderFrame.
     */
    private var mTextureAdapter = ExternalTextureAdapter()

    /**
     * Draws image-clip bitmaps into an FBO texture; it receives view size but no aspect setting.
     */
    private val mImageAdapter = ExternalTextureAdapter()

    /**
     * Source range of the current clip; playFrame ends the clip once a timestamp reaches its end
     * minus 1.
     */
    private var currentClipTimeRange: SVTimeRange? = null

    private var mCurrentClip: SVVideoClip? = null

    /**
     * Source start of the current clip, subtracted from frame timestamps to get clip-relative time
     * for the listener.
     */
    private var mPlayStart = 0L

    /**
     * First positive timestamp of the current clip, or 0 while not yet latched.
     */
    private var mFirstTimestamp = 0L

    /**
     * Frames emitted for the current image clip; it drives the synthetic timestamps and is cleared
     * by stopReading.
     */
    private var mImageCount = 0

    /**
     *  正整的开始时间 时间片的分段数据
     */
    private var mCurrentClipDurationTimeRange : SVTimeRange ?= null

    /**
     * Must run before startPlaying, because startReading wraps mSurfaceTexture in the decoder's
     * output Surface.
     */
    fun setup(processCore: ImageEngineManager) {
        mImageEngineManager = processCore
        mRenderTextureId = OpenGLUtils.getExternalOESTextureID()
        mSurfaceTexture = SurfaceTexture(mRenderTextureId)
    }

    fun setPlayerListener(listener: WeakReference<OnPlayerListener>?) {
        mOnPlayerListener = listener
    }

    interface SVPlayerDelegate {
        fun handlePlayingClip(clipIndex: Int, clip: SVVideoClip, timeRange: SVTimeRange)
    }

    fun setDelegate(delegate: SVPlayerDelegate) {
        this.mDelegate = delegate
    }

    fun setViewSize(width: Int, height: Int) {
        Log.i("SVPlayer setView size width = $width height = $height")
        mTextureAdapter.setViewSize(width, height)
        mImageAdapter.setViewSize(width, height)
    }

    /**
     * Clearing both values makes playFrame latch a new first timestamp and wall-clock start on the
     * next positive frame.
     */
    fun resume() {

        mFirstTimestamp = 0

        mPlayingStartAbsoluteTime = 0

    }

    fun paused() {

        // Only the decoder is touched; clip indices and ranges stay as they are.
        mVideoDecode?.cancelSeek(true)

    }

    fun startPlaying(config: SVVideoConfiguration?, range: SVTimeRange?) {
        this.config = config

        // A null range covers the whole timeline, from time 0 to the end of the last clip.
        playingTimeRange = if (range != null) SVTimeRange(range.start, range.end) else SVTimeRange(0, if (clips.isNotEmpty()) SVTimelineUtil.getClipTimeRange(clips, clips.size - 1)?.end ?: 0 else 0)

        Log.i("SVPlayer startPlaying start = ${range?.start} end = ${range?.end}")
        // A start outside every clip returns -1 and aborts playback, so nothing is opened.
        playingStartClipIndex = SVTimelineUtil.getClipIndex(clips, playingTimeRange?.start ?: -1)
        if (playingStartClipIndex == -1) {
            Log.e("SVPlayer no play start clip index == -1")
            return
        }
        playingEndClipIndex = SVTimelineUtil.getClipIndex(clips, playingTimeRange?.end ?: -1)
        // An end past the last clip falls back to playing through the final clip.
        if (playingEndClipIndex == -1) {
            playingEndClipIndex = clips.size - 1
        }
        Log.i("SVPlayer startClipIndex = $playingStartClipIndex endClipIndex = $playingEndClipIndex")
        startPlayingClip(playingStartClipIndex)
    }

    /**
     * Returns false without throwing on a bad index, a failed open or an exception; the last two
     * also report error -2000 to the listener.
     */
    private fun startPlayingClip(at: Int): Boolean {

        Log.e("SVPlayer-start-PlayingClip at invalid = $at clips.size = ${clips.size}")
        try {

            if (at < 0 || at >= clips.size) {
                Log.e("SVPlayer at invalid = $at clips.size = ${clips.size}")
                return false
            }

            // The previous decoder is stopped and released before a new one is created for this
            // clip.
            stopReading()

            mFirstTimestamp = 0

            playingClipIndex = at

            val clip = clips[playingClipIndex]

            currentClipTimeRange = clip.timeRange
            // start and end come from SVTimelineUtil.getClipTime for the requested bounds; a
            // negative end aborts the clip and a negative start is clamped to 0.
            var start = SVTimelineUtil.getClipTime(clips, playingClipIndex, playingTimeRange?.start ?: 0)
            val end = SVTimelineUtil.getClipTime(clips, playingClipIndex, playingTimeRange?.end ?: Long.MAX_VALUE)
            if (end < 0) return false

            if (start < 0) {
                start = 0
            }
            // Shifts end into source time and clamps it to the clip; e.g. timeRange 1000..5000
            // with start 200 and end 6000 gives end2 7000, clamped to 5000, so the range is
            // 1200..5000.
            var end2 = (clip.timeRange?.start ?: 0) + end
            if (end2 > clip.timeRange?.end ?: 0) {
                end2 = clip.timeRange?.end ?: Long.MAX_VALUE
            }
            val range = SVTimeRange((clip.timeRange?.start ?: 0) + start, end2)
            val error = startReading(clip, range)
            if (error != 0) {
                Log.e("SVPlayer open video error: $error path = ${clip.path} ")
                BrivaNo.callback {
                    mOnPlayerListener?.get()?.onPlayerError(-2000)
                }

                Log.e("open video error ${clip.path}")
                return false
            }

            mPlayStart = clip.timeRange?.start ?: 0

            // This clip's span on the timeline; its start turns clip-local times into timeline
            // times in playFrame.
            mCurrentClipDurationTimeRange = SVTimelineUtil.getClipTimeRange(clips,at)

            mPlayingStartAbsoluteTime = 0
            mCurrentClip = clip
            Log.e("SVPlayer-start-PlayingClip  handle-PlayingClip")
            mDelegate?.handlePlayingClip(at, clip, range)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("SVPlayer startPlayingClip exception: ${e.message}")
            mOnPlayerListener?.get()?.onPlayerError(-2000)
            return false
        }

        Log.e("SVPlayer-start-PlayingClip  ext")
        return true
    }

    /**
     * Only MP4 clips open a decoder; any other type returns 0 without one, and a null result from
     * startDecode maps to -2000.
     */
    private fun startReading(clip: SVVideoClip, range: SVTimeRange): Int {
        when {
            playingClipIndex < 0 || playingClipIndex >= video.clips.size -> return -2000
            clip.type == SVVideoClip.Type.MP4 -> {
                mVideoDecode = DecodeCore.createVideoDecode(DecodeType.HW, null, Surface(mSurfaceTexture))

                val code = mVideoDecode?.startDecode(clip.path)
                if (code == null || code != 0) return code ?: -2000

                Log.i("SVPlayer startReading path = ${clip.path} start = ${range.start} end = ${range.end}")

                // Positions the new decoder at the clip's source start before the first
                // decodeVideo call.
                mVideoDecode?.seek(range.start, true)
            }

        }
        return 0
    }

    private fun stopReading() {
        mImageCount = 0
        mVideoDecode?.stopDecode()
        mVideoDecode?.release()
    }

    private var mPlayingStartAbsoluteTime: Long = 0

    /**
     * MP4 clips rotated 90 or 270 pass their own angle; every other case passes 180.
     */
    private fun getRotate(clip: SVVideoClip): Int {
        return if (clip.type == SVVideoClip.Type.MP4) {
            if (clip.rotate == 90 || clip.rotate == 270) {
                clip.rotate
            } else {
                180
            }
        } else {
            180
        }
    }

    /**
     * A -7 decode result becomes timestamp -7 so playFrame ends the clip; any other nonzero result
     * leaves the frame unfilled.
     */
    private fun renderVideo(clip: SVVideoClip, frame: SVFrameData) {
        val result = decodeVideo()
        if (result != null && result.result == -7) {
            frame.timestamp = -7L
            return
        } else if (result != null && result.result == 0) {
            // Latches the newest decoded image into the OES texture before it is copied.
            mSurfaceTexture?.updateTexImage()

            val textureWidth: Int
            val textureHeight: Int
            // Quarter-turn rotations swap dimensions, e.g. a 1920x1080 clip with rotate 90 yields
            // a 1080x1920 frame.
            if (clip.rotate == 0 || clip.rotate == 180) {
                textureWidth = clip.width
                textureHeight = clip.height
            } else {
                textureWidth = clip.height
                textureHeight = clip.width
            }

            val dstTexture = mTextureAdapter.drawToFboTexture(mRenderTextureId, getRotate(clip))
            frame.texture = dstTexture
            frame.width = textureWidth
            frame.height = textureHeight
            frame.timestamp = result.pts
        }
    }

    /**
     * Returns at once on 0 or -7; otherwise keeps polling until the decoder gives 0, -7 or -1, or
     * becomes null.
     */
    private fun decodeVideo(): SVVideoDecodeResult? {
        var result = mVideoDecode?.decodeVideo()
        if (result != null && result.result == 0 ||
                result != null && result.result == 0 ||
                result != null && result.result == -7) {
            return result
        }

        // keep decoding until the decoder reports a frame, end of stream or failure
        do {
            result = mVideoDecode?.decodeVideo()
        } while (mVideoDecode != null &&
                (result == null || result.result != -7) &&
                (result == null || result.result != -1) &&
                (result == null || result.result != 0))

        return result
    }

    private fun renderImage(clip: SVVideoClip, frame: SVFrameData) {
        val fps = config?.fps?.value ?: 24
        // Timestamps in ms from the frame count, starting at 0: at the default 24 fps the first
        // three frames get 0, 41 and 83.
        val ts = ((1.0f / fps) * mImageCount++ * 1000).toLong()

        val bitmap = clip.bitmap
        // An image clip without a bitmap leaves the frame unfilled.
        bitmap ?: return
        val dstTexture = mImageAdapter.drawBufferToFboTexture(bitmap, getRotate(clip))
        frame.texture = dstTexture
        frame.width = clip.width
        frame.height = clip.height
        frame.timestamp = ts
    }

    private fun renderFrame(frame: SVFrameData) {
        try {
            val clip = mCurrentClip
            if (clip != null) {
                val textureWidth: Int
                val textureHeight: Int
                if (clip.rotate != 0 && clip.rotate != 180) {
                    textureWidth = clip.height
                    textureHeight = clip.width
                } else {
                    textureWidth = clip.width
                    textureHeight = clip.height
                }

                // Only mTextureAdapter receives the aspect setting; scale types other than CROP
                // and FIT_XY set neither.
                if (config?.scaleType == SVVideoConfiguration.ScaleType.CROP) {
                    mTextureAdapter.setAspectRatio(textureWidth.toFloat(), textureHeight.toFloat())
                } else if (config?.scaleType ?: null == SVVideoConfiguration.ScaleType.FIT_XY) {
                    mTextureAdapter.setTextureAspectRatio(textureWidth, textureHeight, getRotate(clip))
                }
                if (clip.type == SVVideoClip.Type.MP4) {
                    renderVideo(clip, frame)
                } else if (clip.type == SVVideoClip.Type.IMAGE) {
                    renderImage(clip, frame)
                }
            }
        } catch (e: Exception) {
            // Render failures are swallowed, so the caller sees the frame as reset by playFrame.
            e.printStackTrace()
        }
    }

    fun getPlayingStartAbsoluteTime(): Long {
        return mPlayingStartAbsoluteTime
    }

    fun getAbsoluteTime(): Long {
        // Milliseconds since boot, unaffected by wall-clock changes.
        return SystemClock.elapsedRealtime()
    }

    fun getFirstTimestamp(): Long {
        return mFirstTimestamp
    }

    /**
     * If the next clip is beyond playingEndClipIndex or fails to open, endFile stays -7 for the
     * caller to treat as the end of playback.
     */
    fun playNextFrame(frameData: SVFrameData) {
        playFrame(frameData)
        if (frameData.endFile == -7) {
            // Cleared so the next clip latches its own first timestamp.
            mFirstTimestamp = 0
            val next = playingClipIndex + 1
            if (next <= playingEndClipIndex && startPlayingClip(next)) {
                frameData.reset()
                playFrame(frameData)
            } else {
                frameData.endFile = -7
                Log.i("SVPlayer is not playing")
            }
        }
    }

    private fun playFrame(data: SVFrameData) {
        if (playingClipIndex < 0 || playingClipIndex >= clips.size) return

        data.reset()
        try {
            renderFrame(data)

            // renderFrame stores -7 in the timestamp when the decoder reports -7, turning it into
            // the endFile signal here.
            if (data.timestamp.toInt() == -7) {
                data.endFile = -7
                return
            }

            val absoluteTime = getAbsoluteTime()
            // Example: with currentClipTimeRange ending at 5000, a frame at 4999 or later ends the
            // clip and is not delivered.
            if (currentClipTimeRange != null && data.timestamp >= currentClipTimeRange!!.end - 1) {
                data.endFile = -7
                return
            }

            if (mFirstTimestamp == 0L) {
                // A first timestamp of 0, as every image clip's first frame has, does not latch;
                // the second image frame does.
                if (data.timestamp > 0) {
                    mFirstTimestamp = data.timestamp
                    mPlayingStartAbsoluteTime = absoluteTime
                }
            }

            if (data.timestamp < 0) {
                // Frames without a timestamp get elapsed wall time since the latch plus 5, e.g.
                // 125 when 120 ms have passed.
                data.timestamp = getAbsoluteTime() - mPlayingStartAbsoluteTime + 5
            }

            val actions = mImageEngineManager?.getActions()
            if (actions != null && actions.isNotEmpty()) {
                // Actions are driven by timeline time: the frame timestamp plus the clip's
                // timeline start.
                mImageEngineManager?.updateActionWithTime(data.timestamp + (mCurrentClipDurationTimeRange?.start ?: 0))
                // The processed texture replaces the frame texture; a null result leaves -1.
                data.texture = mImageEngineManager?.process(data.texture, data.width, data.height, data.width, data.height,
                        ColorType.RGBA, ColorType.RGBA, true)
                        ?: -1
            }

            val listener = mOnPlayerListener
            if (listener?.get() != null) {
                // Example: source start 1000, timeline start 3000 and pts 1500 give a listener
                // time of 3500.
                val time = (data.timestamp - mPlayStart) + (mCurrentClipDurationTimeRange?.start ?: 0)
                // The callback looks up the listener again when it runs, so a listener collected
                // in between is skipped.
                BrivaNo.callback {
                    mOnPlayerListener?.get()?.frame(time, data.texture)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        Log.i("SVPlayer stop()")
        stopReading()
    }

    /**
     * Synchronized so concurrent release calls do not free the GL texture and adapters twice.
     */
    @Synchronized
    fun release() {
        Log.i("SVPlayer release")

        stopReading()

        // Resetting to -1 keeps a second release from freeing the texture id again.
        if (mRenderTextureId != -1) {
            OpenGLUtils.releaseExternalOESTexture(mRenderTextureId)
            mRenderTextureId = -1
        }

        mImageAdapter.destroy()
        mTextureAdapter.destroy()
        mSurfaceTexture?.release()
        mSurfaceTexture = null
        mVideoDecode?.release()
    }
}
