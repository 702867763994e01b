/*
 * Exports an SVVideo timeline to an MP4 file, and optionally an MP3, either by re-encoding every
 * clip or by copying each clip's compressed streams. The constructor starts two handler threads
 * and builds the GL context, image engine and decode surface on the video thread. export then
 * checks the clips, opens the muxer and encoders, posts the audio pass to the audio thread
 * (re-encode only) and posts the video pass to the video thread. Every compressed sample, whether
 * it comes from an encoder or from a copy decoder callback, is written under mLock into track 0
 * for video or track 1 for audio. Whichever thread finishes second tears everything down in
 * release and reports completion.
 */
package com.brivano.core.edit

import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.brinotia.image.engine.ColorType
import com.brinotia.media.decode.AudioDecodeCallback
import com.brinotia.media.decode.DecodeCore
import com.brinotia.media.decode.DecodeType
import com.brinotia.media.decode.SVAudioConvert
import com.brinotia.media.decode.SVAudioDecode
import com.brinotia.media.decode.SVAudioDecodeResult
import com.brinotia.media.decode.SVMusicMixResult
import com.brinotia.media.decode.SVMusicTrack
import com.brinotia.media.decode.SVVideoDecode
import com.brinotia.media.decode.VideoDecodeCallback
import com.brinotia.media.encode.AudioCallback
import com.brinotia.media.encode.EncodeCore
import com.brinotia.media.encode.EncodeType
import com.brinotia.media.encode.SVAudioEncode
import com.brinotia.media.encode.SVVideoEncode
import com.brinotia.media.encode.ShaderType
import com.brinotia.media.encode.VideoCallback
import com.brivano.core.Log
import com.brivano.core.OnMuxerListener
import com.brivano.core.SVEncodeType
import com.brivano.core.SVMuxer
import com.brivano.core.SVMuxerExportControl
import com.brivano.core.SVTimeRange
import com.brivano.core.SVVideo
import com.brivano.core.SVVideoConfiguration
import com.brivano.core.image.ImageEngineManager
import com.brivano.core.jni.ActionParameters
import com.brivano.core.jni.Mp3Enc
import com.brivano.core.jni.SVMp4Mux
import com.brivano.core.util.SVTimelineUtil
import com.brivano.core.util.BrivaNo
import com.brivano.core.view.ExternalTextureAdapter
import com.brivano.core.view.GLContext
import com.brivano.core.view.OpenGLUtils
import java.io.File
import java.util.concurrent.locks.ReentrantLock

class VideoMuxer(
    private val mActions: Map<Int, ActionParameters>,
    private val mVideo: SVVideo,
    encodeType: SVEncodeType
) : AudioDecodeCallback, VideoDecodeCallback, AudioCallback, VideoCallback,
    SVMuxer, SVMuxerExportControl {

    /**
     * Audio output format shared by the mp4 muxer init, the AAC encoder and the optional MP3
     * encoder: 44100 Hz, one channel, 128000 bit/s.
     */
    private val mSampleRate = 44100
    private val mChannelCount = 1
    private val mAudioBitRate = 128 * 1000
    /**
     * Sample count handed to the converter after a fresh decode; writeMusic also steps in blocks
     * of 1024 samples.
     */
    private val mAudioOutSamples = 1024
    /**
     * Resolved in init: HW only when requested and the API level is at least 18, otherwise SW. It
     * also selects the rotation mapping in getRotate and whether muxerVideo feeds the encoder a
     * texture or a YUV buffer.
     */
    private var mEncodeType: EncodeType = EncodeType.HW

    /**
     * Bound to the external OES texture mDecodeId; hardware decoders render into a Surface built
     * on it, and muxerVideo latches each frame with updateTexImage.
     */
    private var mSurfaceTexture: SurfaceTexture? = null

    private val mGLContext = GLContext()
    private val mMuxerThread = HandlerThread("muxer-video")
    /**
     * Serializes every write into mMp4Mux from the encoder and decoder callbacks against the
     * teardown in release.
     */
    private val mLock = ReentrantLock()

    /**
     * Passed to the mux init; it is set from the first clip only when stream copy is chosen and
     * reset to 0 in release.
     */
    private var mRotate = 0

    private var mDecodeId = -1
    private var mTextureAdapter = ExternalTextureAdapter()

    /**
     * Set in export and cleared by cancel or release; the per-clip loops in normalMuxer and
     * fastMuxer exit once it is false. It is written from other threads, hence volatile.
     */
    @Volatile
    private var mRunning = false
    /**
     * Frame counter for the current image clip; -1 means no frame has been emitted yet.
     * normalMuxer resets it at the start of each clip.
     */
    private var mImageTime = -1f
    private var mImageEngine: ImageEngineManager? = null
    private var mImageTextureAdapter = ExternalTextureAdapter()

    private val muxerHandler: Handler
    private val mAudioEncodeHandlerThread = HandlerThread("muxer-audio")
    private val mAudioEncodeHandler: Handler
    private var mVideoDecode: SVVideoDecode? = null
    /**
     * True means re-encode. Only isNeedDecode, for the COPY mux type, can set it to false; both
     * decoder interceptors report its negation.
     */
    private var mIsNeedDecode = true
    /**
     * Anchor timestamp and next kept-frame slot for isDropFrame.
     */
    private var mDropFrame = 0L
    private var mDropCount = 1
    private val TAG = "VideoMuxer"

    /**
     * Audio timeline offset in ms of the clips already written; it is added to every audio pts so
     * the clips follow one another.
     */
    private var mAudioCurrentTime = 0L
    /**
     * Each flag is set by the thread that produces that stream; release reads both under mLock.
     */
    private var mVideoWriteDone = false
    private var mAudioWriteDone = false
    private var mMusicTrack: SVMusicTrack? = null
    private var mAudioDecodeResult: SVAudioDecodeResult? = null
    private var mAudioDecode: SVAudioDecode? = null
    private var mAudioConvert: SVAudioConvert? = null
    /**
     * Position inside the current filler block in writeMusic; it returns to 0 after each call.
     */
    private var mCurrentMusicTime = 0L
    /**
     * Lazily allocated silence of 2048 zero bytes, that is 1024 mono 16-bit samples.
     */
    private var mEmptyAudioBuffer: ByteArray? = null
    private var mMp3Enc: Mp3Enc? = null

    private var mMp4Mux: SVMp4Mux? = null

    private val mVideoEncode: SVVideoEncode?
    private val mAudioEncode: SVAudioEncode?
    internal var mVideoDuration = 0L

    /**
     * Both threads are started before their Handlers are built, because a Handler needs the
     * thread's looper. The audio decoder created here is SW; fastMuxer replaces it per clip.
     */
    init {
        mAudioEncodeHandlerThread.start()
        mAudioEncodeHandler = Handler(mAudioEncodeHandlerThread.looper)

        mMuxerThread.start()
        muxerHandler = Handler(mMuxerThread.looper)

        mMp4Mux = SVMp4Mux()
        // Example: a HW request on API 18 or higher gives HW; any request below API 18 falls back
        // to SW.
        mEncodeType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (encodeType == SVEncodeType.HW) EncodeType.HW else EncodeType.SW
        } else {
            EncodeType.SW
        }

        // Both encoders report their output to this object through audioEncodeCallback and
        // videoEncodeCallback.
        mVideoEncode = EncodeCore.createVideoEncode(0, mEncodeType, ShaderType.RGB, this)
        mAudioEncode = EncodeCore.createAudioEncode(mEncodeType, this)
        mAudioDecode = DecodeCore.createAudioDecode(DecodeType.SW, this)

        // GL resources must be created on the muxer thread
        muxerHandler.post {
            mGLContext.createContext(false)
            mGLContext.createSurface(null)
            mImageEngine = ImageEngineManager()
            mImageEngine?.setup()
            // Registers each action from the constructor map with the engine, before any frame is
            // processed.
            for (entry in mActions) {
                val parameters = entry.value
                mImageEngine?.addAction(parameters)
            }

            // The OES texture and SurfaceTexture are created inside the muxer thread's GL context,
            // so only that thread may update or draw them.
            mDecodeId = OpenGLUtils.getExternalOESTextureID()
            mSurfaceTexture = SurfaceTexture(mDecodeId)
        }
    }

    /**
     * Stops the video loops from taking further frames; both threads then carry on to release.
     */
    override fun cancel() {
        mRunning = false
    }

    /**
     * Writes each non-null buffer from the audio decoder into track 1 under mLock.
     */
    override fun audioDecodeCallback(pcm: ByteArray?, size: Int, pts: Long) {
        pcm?.let {
            mLock.lock()
            mMp4Mux?.writeSimpleData(1, pcm)
            mLock.unlock()
        }
    }

    /**
     * Reports true when stream copy was chosen.
     */
    override fun audioDecodeInterceptor(): Boolean {
        return !mIsNeedDecode
    }

    /**
     * Writes each non-null buffer from the video decoder into track 0 under mLock.
     */
    override fun videoDecodeCallback(h264: ByteArray?, size: Int, pts: Long) {
        h264?.let {
            mLock.lock()
            mMp4Mux?.writeSimpleData(0, h264)
            mLock.unlock()
        }
    }

    /**
     * Reports true when stream copy was chosen.
     */
    override fun decodeInterceptor(): Boolean {
        return !mIsNeedDecode
    }

    /**
     * Encoded AAC goes into track 1, the audio track.
     */
    override fun audioEncodeCallback(aac: ByteArray?) {
        aac?.let {
            mLock.lock()
            mMp4Mux?.writeSimpleData(1, aac)
            mLock.unlock()
        }
    }

    /**
     * Encoded video goes into track 0, the video track.
     */
    override fun videoEncodeCallback(h264: ByteArray?) {
        h264?.let {
            mLock.lock()
            mMp4Mux?.writeSimpleData(0, h264)
            mLock.unlock()
        }
    }

    /**
     * Validates the input, opens the outputs, posts the work and returns at once; the result
     * arrives through listener.onComplete via BrivaNo.callback. It returns this as the control
     * handle in every case, and failures report onComplete(false).
     */
    @Synchronized
    override fun export(
        url: String,
        mp3OutPath: String?,
        videoConfiguration: SVVideoConfiguration,
        listener: OnMuxerListener?
    ): SVMuxerExportControl {
        try {
            // The engine is built on the muxer thread, so mImageEngine may still be null here; in
            // that case only the empty-clip test can fail.
            if (mVideo.clips.isEmpty() || (mImageEngine != null && mImageEngine!!.getProcessCoreObject() == 0L)) {
                BrivaNo.callback { listener?.onComplete(false) }
                Log.e("$TAG clip is empty or process is null")
                return this
            }

            // This must run before startMuxer, because it sets mRotate for the mux init and
            // decides whether the video encoder is started.
            if (videoConfiguration.muxType == SVVideoConfiguration.MuxType.COPY) {
                mIsNeedDecode = isNeedDecode()
            }

            if (startMuxer(url, videoConfiguration) != 0) {
                BrivaNo.callback { listener?.onComplete(false) }
                return this
            }

            // An MP3 open failure discards only the MP3 output; the MP4 export goes on. The open
            // uses 44100 Hz, mono, 16 bits and 128000 bit/s.
            mp3OutPath?.let {
                mMp3Enc = Mp3Enc()
                if ((mMp3Enc?.open(
                        mSampleRate,
                        mChannelCount,
                        16,
                        mAudioBitRate,
                        it
                    ) ?: -1) < 0
                ) {
                    Log.i("VideoMuxer, mp3 enc open failed")
                    mMp3Enc?.stop()
                    mMp3Enc?.release()
                    mMp3Enc = null
                }
            }

            mRunning = true

            mVideoDuration = SVTimelineUtil.getVideoDuration(mVideo.clips)
            Log.d("$TAG originVolume = ${mVideo.originalVolume} backgroundVolume = ${mVideo.backgroundMusicVolume}")
            // The track must exist before its volumes can be set; without a music file mMusicTrack
            // stays null and the call is skipped.
            addMusicTrack()
            mMusicTrack?.setVolume(mVideo.originalVolume, mVideo.backgroundMusicVolume)

            // The audio thread runs only when re-encoding; in copy mode, audio arrives through the
            // decoder callbacks that fastMuxer drives.
            if (mIsNeedDecode) {
                mAudioEncodeHandler.post {
                    muxerAudio()
                    release(mVideoDuration, listener)
                }
            }

            mTextureAdapter.setViewSize(videoConfiguration.videoWidth, videoConfiguration.videoHeight)
            mImageTextureAdapter.setViewSize(videoConfiguration.videoWidth, videoConfiguration.videoHeight)

            // Any re-encode, or the NORMAL mux type, goes through normalMuxer; only COPY together
            // with stream copy goes through fastMuxer.
            muxerHandler.post {
                if (mIsNeedDecode || videoConfiguration.muxType == SVVideoConfiguration.MuxType.NORMAL) {
                    normalMuxer(videoConfiguration, listener)
                } else {
                    fastMuxer(listener)
                }
                mVideoWriteDone = true
                // Only stream copy has no audio thread to mark its own end.
                if (!mIsNeedDecode) {
                    mAudioWriteDone = true
                }

                release(mVideoDuration, listener)
            }
        } catch (e: Exception) {
            BrivaNo.callback { listener?.onComplete(false) }
        }

        return this
    }

    /**
     * Re-encodes the clips in order on the muxer thread. sTime sums the finished clip durations
     * and current is the latest reported position. Example: a clip with range 2000..5000 after
     * 4000 ms of earlier clips reports a frame pts of 3000 as 3000 - 2000 + 4000 = 5000.
     */
    private fun normalMuxer(videoConfiguration: SVVideoConfiguration, listener: OnMuxerListener?) {
        var sTime = 0L
        var current = 0L

        for (clipIndex in mVideo.clips.indices) {
            var decodeResult = -1

            val clip = mVideo.clips[clipIndex]
            // Offset added to this clip's frame timestamps to place them on the output timeline.
            val dTime = SVTimelineUtil.getVideoTime(mVideo.clips, clipIndex, 0)
            val start = clip.timeRange?.start ?: 0L
            // A clip without a time range gets end 0, so the first returned time of 0 or more ends
            // it at once.
            val end = clip.timeRange?.end ?: 0L

            Log.i("$TAG clip path = ${clip.path} start = $start end = $end")

            mImageTime = -1f

            // Each MP4 clip gets a new HW decoder that renders into the SurfaceTexture and is
            // seeked to the range start. If startDecode returns a negative value, the loop below
            // treats the clip as ended.
            if (clip.type == SVVideoClip.Type.MP4) {
                mVideoDecode =
                    DecodeCore.createVideoDecode(DecodeType.HW, this, Surface(mSurfaceTexture))
                decodeResult = mVideoDecode?.startDecode(clip.path) ?: -1
                mVideoDecode?.seek(start, true)
            }

            // Makes the GL context current for this clip's drawing; restore follows once the clip
            // is finished.
            mGLContext.active()

            while (mRunning) {
                var time = 0L
                if (clip.type == SVVideoClip.Type.IMAGE) {
                    time = muxerImage(clip, videoConfiguration, dTime)
                } else if (clip.type == SVVideoClip.Type.MP4 && decodeResult >= 0) {
                    time = muxerVideo(clip, videoConfiguration, dTime, start)
                } else if (clip.type == SVVideoClip.Type.MP4) {
                    time = -7L
                }

                // -7 marks the end of the clip
                if (time >= end) {
                    time = -7L
                }

                // At the end of a clip, progress jumps to the clip boundary by adding its full
                // duration; with end -1 only the last reported position is added.
                if (time == -7L) {
                    if (end != -1L) {
                        sTime += SVTimelineUtil.getClipDuration(clip)
                        BrivaNo.callback { listener?.onProcess(sTime, mVideoDuration) }
                    } else {
                        sTime += current
                    }
                    break
                }

                // muxerImage returns 0 for its first frame and -1 on an engine failure, so neither
                // of these reports progress.
                if (time > 0) {
                    current = time - start + sTime
                    BrivaNo.callback {
                        listener?.onProcess(
                            current,
                            mVideoDuration
                        )
                    }
                }
            }

            mGLContext.restore()
            mVideoDecode?.stopDecode()
            mVideoDecode?.release()
            mVideoDecode = null
        }
    }

    /**
     * Stream copy: the decoders deliver compressed samples through the callbacks straight into the
     * muxer, with no encoding. videoDuration sums the clip lengths, and the last clip counts 1 ms
     * less. Example: ranges 0..3000 and 0..2000 give 3000 + 1999 = 4999.
     */
    private fun fastMuxer(listener: OnMuxerListener?) {
        var videoDuration = 0L
        val lastIndex = mVideo.clips.size - 1

        for (i in mVideo.clips.indices) {
            val videoTimestamp = SVTimelineUtil.getVideoTime(mVideo.clips, i, 0)
            val clip = mVideo.clips[i]
            val timeRange = clip.timeRange

            if (timeRange != null) {
                videoDuration += if (i == lastIndex)
                    timeRange.end - timeRange.start - 1
                else
                    timeRange.end - timeRange.start
            }

            // Each clip gets fresh HW decoders; the previous audio decoder, whether the SW one
            // from init or the last clip's, is released first.
            mVideoDecode =
                DecodeCore.createVideoDecode(DecodeType.HW, this, Surface(mSurfaceTexture))
            mAudioDecode?.release()
            mAudioDecode = DecodeCore.createAudioDecode(DecodeType.HW, this)

            // -4010 stands for a missing decoder; only 0 lets the clip be read.
            val decodeResult = mVideoDecode?.startDecode(clip.path) ?: -4010
            mAudioDecode?.startDecode(clip.path)

            if (decodeResult == 0) {
                while (mRunning) {
                    // A null video result ends this clip's loop.
                    val videoResult = mVideoDecode?.decodeVideo() ?: break

                    mAudioDecode?.decodeAudio()

                    // The clip stops at the first frame at or past its range end, or at the
                    // end-of-stream result -7. Without a range the end is 0, so the first frame
                    // ends it. Progress then reports the accumulated duration.
                    if (videoResult.pts >= (clip.timeRange?.end
                            ?: 0) || videoResult.result == -7
                    ) {
                        BrivaNo.callback {
                            listener?.onProcess(
                                videoDuration,
                                mVideoDuration
                            )
                        }
                        break
                    }

                    BrivaNo.callback {
                        listener?.onProcess(
                            videoResult.pts + videoTimestamp,
                            mVideoDuration
                        )
                    }
                }
            }

            // Both decoders are nulled after release, so release and the next clip do not touch
            // them again.
            mVideoDecode?.stopDecode()
            mVideoDecode?.release()
            mAudioDecode?.stopDecode()
            mAudioDecode?.release()
            mAudioDecode = null
            mVideoDecode = null
        }
    }

    /**
     * Stream copy is possible only when every clip has the same width, height and rotation, the
     * first clip is MP4 starting at 0, no clip is muted, and there are no image actions. Any other
     * case re-encodes.
     */
    private fun isNeedDecode(): Boolean {
        // With no clips the method falls through to true and keeps re-encoding.
        if (mVideo.clips.isNotEmpty()) {
            val clip = mVideo.clips[0]
            val width = clip.width
            val height = clip.height
            val rotate = clip.rotate

            val allSameProperties = mVideo.clips.all {
                width == it.width && height == it.height && rotate == it.rotate
            }

            if (allSameProperties
                && clip.type == SVVideoClip.Type.MP4
                && (clip.timeRange?.start ?: 0L) == 0L
                && mActions.isEmpty()
                && mVideo.clips.none { it.isMute }
            ) {
                // mRotate is set only here, so the copied streams keep the source rotation through
                // the mux init; the re-encode path keeps 0 and applies rotation in the texture
                // draw.
                mRotate = rotate
                return false
            }
        }
        return true
    }

    private fun release(videoDuration: Long, listener: OnMuxerListener?) {
        // Both the audio and the video threads call this. Teardown runs once, only after both done
        // flags are set; they are read under mLock, and a released muxer is null.
        // Holding mLock keeps encoder and decoder callbacks from writing into the mp4 muxer while
        // it is stopped and released.
        mLock.lock()
        if (!mAudioWriteDone || !mVideoWriteDone || mMp4Mux == null) {
            mLock.unlock()
            return
        }
        // The encoders are stopped and released before the muxer is stopped with the total
        // duration and then nulled; the nulling makes any later call return early.
        mAudioEncode?.stopEncode()
        mVideoEncode?.stopEncode()
        mVideoEncode?.release()
        mAudioEncode?.release()
        mAudioDecode?.release()
        mAudioDecode = null

        mMp4Mux?.stop(videoDuration)
        mMp4Mux?.release()
        mMp4Mux = null

        mMp3Enc?.stop()
        mMp3Enc?.release()
        mMp3Enc = null
        mMusicTrack?.release()
        mImageTextureAdapter.destroy()
        mSurfaceTexture?.release()
        mImageEngine?.release()
        mGLContext.release()
        mLock.unlock()

        // These run after the lock is released; both handler threads are told to quit, so neither
        // accepts more posted work.
        mRunning = false
        mRotate = 0
        mMuxerThread.quit()
        mAudioEncodeHandlerThread.quit()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mMuxerThread.quitSafely()
            mAudioEncodeHandlerThread.quitSafely()
        }

        Log.i("VideoMuxer release")
        BrivaNo.callback { listener?.onComplete(true) }
    }

    /**
     * Runs on the audio thread. For each clip it starts decoding, seeks to the range start and
     * writes either the clip's own audio or filler of the same length. A null mediaInfo means the
     * clip has no decodable audio. A clip without a time range is skipped.
     */
    private fun muxerAudio() {
        SVTimelineUtil.getVideoDuration(mVideo.clips)

        for (clip in mVideo.clips) {
            Log.i("$TAG audio decode path = ${clip.path}")
            val mediaInfo = mAudioDecode?.startDecode(clip.path)
            val timeRange = clip.timeRange ?: continue
            val duration = timeRange.end - timeRange.start

            if (timeRange.start > 0) {
                mAudioDecode?.seek(timeRange.start, true)
            }

            when (clip.type) {
                SVVideoClip.Type.IMAGE -> writeMusic(duration)
                SVVideoClip.Type.MP4 -> if (mediaInfo != null) {
                    writeAudio(timeRange, clip.isMute)
                } else {
                    writeMusic(duration)
                }
                else -> {}
            }

            mAudioDecode?.stopDecode()
            mAudioConvert?.stop()
            mAudioConvert?.release()
        }

        // The poster of this method calls release right after, so this flag must be set first.
        mAudioWriteDone = true
    }

    /**
     * A track is created only when the music path exists on disk; it receives the music's start
     * time and the output sample rate. Without one, writeMusic writes silence and the mix steps
     * are skipped.
     */
    private fun addMusicTrack() {
        val music = mVideo.backgroundMusic
        if (music != null && music.audioPath != null && File(music.audioPath!!).exists()) {
            val time = music.timeRange.start
            mMusicTrack = SVMusicTrack()
            mMusicTrack?.addTrack(music.audioPath, time, mSampleRate)
        }
    }

    /**
     * Always returns 0. The video encoder starts only when re-encoding, while the audio encoder
     * always starts.
     */
    private fun startMuxer(path: String, configuration: SVVideoConfiguration): Int {
        Log.i(
            "$TAG startMuxer path:$path, width:${configuration.videoWidth}, height:${configuration.videoHeight}," +
                    " fps:${configuration.fps.value}"
        )

        mMp4Mux?.init(
            configuration.fps.value,
            mSampleRate,
            16,
            mChannelCount,
            mAudioBitRate,
            mRotate
        )
        mMp4Mux?.start(path)

        if (mIsNeedDecode || configuration.muxType == SVVideoConfiguration.MuxType.NORMAL) {
            mVideoEncode?.startEncode(
                0,
                0,
                configuration.videoWidth,
                configuration.videoHeight,
                configuration.fps.value,
                1,
                configuration.videoBitRate
            )
        }
        mAudioEncode?.startEncode(mSampleRate, mChannelCount, mAudioBitRate)

        return 0
    }

    /**
     * Emits one image frame per call at time frameIndex * 1000 / fps ms, truncated toward zero; at
     * 25 fps the frames are about 40 ms apart. It returns this in-clip time, which normalMuxer
     * compares with the clip end, while the encoder gets it plus clipTime.
     */
    private fun muxerImage(
        clip: SVVideoClip,
        configuration: SVVideoConfiguration,
        clipTime: Long
    ): Long {
        if (mImageTime == -1f) {
            mImageTime = 0f
        }

        val fps = configuration.fps.value
        val mIamgeDTime = ((1 / fps.toFloat()) * mImageTime * 1000).toLong()
        mImageTime++

        val updateTime = mIamgeDTime + clipTime

        if (configuration.scaleType == SVVideoConfiguration.ScaleType.CROP) {
            mTextureAdapter.setAspectRatio(clip.width.toFloat(), clip.height.toFloat())
        } else if (configuration.scaleType == SVVideoConfiguration.ScaleType.FIT_XY) {
            mTextureAdapter.setTextureAspectRatio(
                clip.width,
                clip.height,
                getRotate(clip.rotate)
            )
        }

        var outTextureId =
            mImageTextureAdapter.drawBufferToFboTexture(clip.bitmap, 180)

        // The actions run at the timeline time. An engine failure returns -1, so this frame is not
        // encoded.
        if (mImageEngine?.getActions()?.isNotEmpty() == true) {
            mImageEngine?.updateActionWithTime(updateTime)

            outTextureId = mImageEngine?.process(
                outTextureId,
                clip.width,
                clip.height,
                configuration.videoWidth,
                configuration.videoHeight,
                ColorType.RGBA,
                ColorType.RGBA
            ) ?: 0

            if (outTextureId <= 0) return -1
        }

        Log.v("$TAG muxerImage mImageTime = $mIamgeDTime updateTime = $updateTime")
        mVideoEncode?.encodeVideo(outTextureId, updateTime)

        return mIamgeDTime
    }

    /**
     * HW maps 0 to 180 and SW maps 90 to 270; every other angle passes through unchanged. Example:
     * 270 stays 270 in both modes.
     */
    private fun getRotate(degrees: Int): Int {
        var rotate = degrees

        if (mEncodeType == EncodeType.HW) {
            rotate = if (degrees == 0) 180 else degrees
        } else {
            rotate = if (degrees == 90) 270 else degrees
        }

        return rotate
    }

    /**
     * Decodes until a frame at or after start arrives, then draws it, may drop it, and encodes it.
     * It returns that frame's raw pts, -7 at the end of the stream or when there is no decoder,
     * and -1 on an engine failure. Frames before start are decoded and discarded, and null or
     * non-zero results keep the loop going.
     */
    private fun muxerVideo(
        clip: SVVideoClip,
        configuration: SVVideoConfiguration,
        dTime: Long,
        start: Long
    ): Long {
        var timestamp = 0L

        if (mVideoDecode == null) return -7L

        while (true) {
            val data = mVideoDecode?.decodeVideo()
            Log.v("$TAG video muxer decode result = ${data?.result} timestamp = ${data?.pts}")
            if (data != null) {
                if (data.result == -7) {
                    return data.result.toLong()
                }
                timestamp = data.pts
            }

            // skip frames before the clip start
            if (data != null && data.result == 0 && data.pts >= start) {
                // Example: pts 3500, start 2000 and dTime 4000 give an output time of 5500 ms.
                val timestampDiff = data.pts + dTime - start
                // The texture is latched before the drop check, so every decoded frame is consumed
                // whether or not it is kept.
                mSurfaceTexture?.updateTexImage()

                if (!isDropFrame(configuration, timestampDiff)) {
                    var rotate = clip.rotate
                    // A 0-degree clip becomes 180, which getRotate leaves as 180 in both modes; a
                    // 90-degree clip stays 90 under HW and becomes 270 under SW.
                    rotate = if (clip.rotate == 0) 180 else clip.rotate

                    var width = clip.width
                    var height = clip.height

                    // For 90 or 270 degrees the width and height are swapped, so the aspect ratio
                    // matches the upright frame.
                    if ((clip.rotate == 90) || (clip.rotate == 270)) {
                        width = clip.height
                        height = clip.width
                    }

                    if (configuration.scaleType == SVVideoConfiguration.ScaleType.CROP) {
                        mTextureAdapter.setAspectRatio(width.toFloat(), height.toFloat())
                    } else if (configuration.scaleType == SVVideoConfiguration.ScaleType.FIT_XY) {
                        mTextureAdapter.setTextureAspectRatio(
                            width,
                            height,
                            getRotate(rotate)
                        )
                    }

                    var textureId =
                        mTextureAdapter.drawToFboTexture(mDecodeId, getRotate(rotate))
                    val drawnTextureId = textureId

                    if (mImageEngine?.getActions()?.isNotEmpty() == true) {
                        mImageEngine?.updateActionWithTime(timestampDiff)

                        textureId = mImageEngine?.process(
                            textureId,
                            clip.width,
                            clip.height,
                            configuration.videoWidth,
                            configuration.videoHeight,
                            ColorType.RGBA,
                            ColorType.RGBA
                        ) ?: 0

                        if (textureId <= 0) return -1
                    }

                    // HW encodes the processed texture directly. SW converts drawnTextureId, the
                    // texture drawn before the actions ran, into a YUV buffer and encodes that.
                    if (mEncodeType == EncodeType.HW) {
                        mVideoEncode?.encodeVideo(textureId, timestampDiff)
                    } else {
                        val outBuffer = mImageEngine?.processToBuffer(
                            drawnTextureId,
                            clip.width,
                            clip.height,
                            configuration.videoWidth,
                            configuration.videoHeight,
                            ColorType.RGBA,
                            ColorType.YUV
                        )

                        if (outBuffer != null) {
                            mVideoEncode?.encodeVideo(outBuffer, timestampDiff)
                        }
                    }
                }

                return timestamp
            }
        }
    }

    /**
     * Keeps at most one frame per 1000 / fps ms slot, measured from the first time seen. Example
     * with frameTime taken as 33: an anchor of 5000 keeps 5000, drops 5020 (20 < 33), keeps 5040
     * and moves to slot 2, then drops 5060 (60 < 66). A first time of 0 leaves the anchor at 0, so
     * it is taken again from the next frame.
     */
    private fun isDropFrame(configuration: SVVideoConfiguration, time: Long): Boolean {
        var result = false

        val frameTime = 1000 / configuration.fps.value

        if (mDropFrame == 0L) {
            mDropFrame = time
        }

        val diffTime = time - mDropFrame
        if (diffTime < frameTime * mDropCount) {
            if (diffTime != 0L) {
                result = true
            }
        } else {
            mDropCount++
        }

        return result
    }

    /**
     * Fills a clip with background music, or with silence when there is none, in 1024-sample steps
     * of 1024000 / 44100 = 23 ms. The do-while writes at least one step. Example: a duration of
     * 100 writes at 23, 46, 69, 92 and 115, so the offset grows by 115 rather than 100.
     */
    private fun writeMusic(videoCurrentTime: Long) {
        do {
            mCurrentMusicTime += (1024000 / mSampleRate).toLong()

            if (mMusicTrack != null) {
                // Mixing with no source PCM; a result is encoded only when its size is above 0.
                val mixResult = mMusicTrack?.mix(null, 0)
                mixResult?.let {
                    if (it.size > 0) {
                        mAudioEncode?.encodeAudio(
                            it.resource,
                            it.size,
                            mCurrentMusicTime + mAudioCurrentTime
                        )
                    }
                }
            } else {
                // silence when there is no background music
                if (mEmptyAudioBuffer == null) {
                    mEmptyAudioBuffer = ByteArray(1024 * 2)
                }

                mEmptyAudioBuffer?.let {
                    mAudioEncode?.encodeAudio(it, it.size, mCurrentMusicTime + mAudioCurrentTime)
                }
            }

            Log.v("$TAG music pts = $mCurrentMusicTime current = $videoCurrentTime")
        } while (mCurrentMusicTime < videoCurrentTime)

        mAudioCurrentTime += mCurrentMusicTime
        mCurrentMusicTime = 0L
    }

    /**
     * Calls encodeAudio until the pts reaches the range end or the result is -7; a missing result
     * counts as the end. The offset then grows by the range length, however much audio was
     * actually written.
     */
    private fun writeAudio(range: SVTimeRange, mute: Boolean) {
        if (mAudioDecode != null) {
            var timestamp = 0L
            var result = 0

            do {
                encodeAudio(range, mute)
                timestamp =
                    mAudioDecodeResult?.pts ?: Long.MAX_VALUE
                result =
                    mAudioDecodeResult?.result ?: -7
            } while (timestamp < range.end && result != -7)
        }

        mAudioCurrentTime += range.end - range.start
    }

    /**
     * Decodes one PCM block, feeds the original to the MP3 encoder, mixes it with the music track
     * and AAC-encodes the result. Example of the pts: decoded pts 2500, range start 2000 and
     * offset 6000 give 6500.
     */
    private fun encodeAudio(range: SVTimeRange, mute: Boolean) {
        var samples = 0
        var result: SVMusicMixResult? = null

        val audioDecode = mAudioDecode ?: return
        val dataSize = mAudioConvert?.flush() ?: 0

        // The converter is asked for new data only when it holds fewer than 1024 bytes; this loop
        // spins on null or non-zero results until it gets 0 or -7.
        if (dataSize < 1024) {
            // decode until a frame or the end of the stream (-7) arrives
            do {
                mAudioDecodeResult = audioDecode.decodeAudio()
            } while (mAudioDecodeResult == null ||
                (mAudioDecodeResult!!.result != 0
                        && mAudioDecodeResult!!.result != -7)
            )

            samples = mAudioOutSamples
        }

        // An end-of-stream result without PCM returns here without encoding.
        if (mAudioDecodeResult?.pcm == null) return

        if (mAudioConvert != null) {
            var pcm: ByteArray? = mAudioConvert?.convert(mAudioDecodeResult?.pcm, samples)

            if (pcm != null) {
                var pcmSize = pcm.size

                mMp3Enc?.encode(pcm, pcmSize)
                result = mMusicTrack?.mix(if (mute) null else pcm, pcmSize)

                if (result != null) {
                    pcm = result.resource
                }

                if (result != null) {
                    pcmSize = result.size
                }

                if (pcm != null && pcmSize > 0) {
                    mAudioEncode?.encodeAudio(
                        pcm,
                        pcmSize,
                        mAudioDecodeResult!!.pts - range.start + mAudioCurrentTime
                    )
                }
            }
        } else {
            var pcm: ByteArray? = mAudioDecodeResult?.pcm
            var pcmSize = mAudioDecodeResult?.pcmSize ?: 0

            pcm?.let { mMp3Enc?.encode(it, pcmSize) }
            // A muted clip is replaced by zeros of the same size after the MP3 encoder has already
            // received the original.
            if (mute) pcm = ByteArray(pcmSize)

            result = mMusicTrack?.mix(pcm, pcmSize)

            // The mixed buffer and size replace the decoded ones only when the mix returns them.
            if ((result != null) && (result.resource != null)) {
                pcm = result.resource
            }

            if ((result != null) && (result.size > 0)) {
                pcmSize = result.size
            }

            if ((pcm != null) && (pcmSize > 0)) {
                mAudioEncode?.encodeAudio(
                    pcm,
                    pcmSize,
                    mAudioDecodeResult!!.pts - range.start + mAudioCurrentTime
                )
            }
        }
    }

    /**
     * Scales the music volume linearly from 0 over the fade-in length. Example: a 10000 ms video
     * fades over 1000 ms, so at 250 ms the music is at 0.25 times its volume.
     */
    private fun setFadeInVolume(currentTime: Long, videoDuration: Long) {
        val music = mVideo.backgroundMusic
        if (music != null && music.fadeIn) {
            val duration = getFadeInDuration(videoDuration)
            if (currentTime < duration) {
                val volume = currentTime / duration.toFloat()
                mMusicTrack?.setVolume(
                    volume * mVideo.backgroundMusicVolume, mVideo.originalVolume
                )
            }
        }
    }

    /**
     * fadeOutStartTime serves as the fade length. Example: for 10000 ms the window is 9000 < t <
     * 10000, and at 9500 the volume is 0.5. For 1500 ms the fade-in is 750, the end and the length
     * are both 750, and at 1125 the volume is (750 + 750 - 1125) / 750 = 0.5.
     */
    private fun setFadeOutVolume(currentTime: Long, videoDuration: Long) {
        val music = mVideo.backgroundMusic
        if (music != null && music.fadeOut) {
            val fadeInDuration = getFadeInDuration(videoDuration)
            var fadeOutStartTime = 1000L
            val fadeOutEndTime: Long

            if (videoDuration - fadeInDuration < 1000L) {
                fadeOutEndTime = videoDuration - fadeInDuration
                fadeOutStartTime = fadeOutEndTime
            } else {
                fadeOutEndTime = videoDuration - 1000L
            }

            if (currentTime > fadeOutEndTime && currentTime < (fadeOutEndTime + fadeOutStartTime)) {
                val volume = (fadeOutStartTime + fadeOutEndTime - currentTime) / fadeOutStartTime.toFloat()
                mMusicTrack?.setVolume(
                    volume * mVideo.backgroundMusicVolume, mVideo.originalVolume
                )
            }
        }
    }

    /**
     * Videos of 2 s or longer get 1000 ms; shorter ones get half their length, for example 1500
     * gives 750.
     */
    private fun getFadeInDuration(videoDuration: Long): Long {
        return if (videoDuration >= 2000L) {
            1000L
        } else {
            videoDuration shr 1
        }
    }
}
