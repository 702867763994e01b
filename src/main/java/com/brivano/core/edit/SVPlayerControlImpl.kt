/*
 * Plays an SVVideo preview on a SureTextureView. The public play() stores the configuration and
 * range, then either waits for the surface or queues the private play() on the view's GL thread;
 * that call adds image-engine actions, starts SVPlayer and the background MediaPlayer, and clears
 * the stop flag. Each onDrawFrame pulls one frame through updateDisplayLink, draws it in
 * displayFrame, which also starts clip audio and applies music looping, volume and fades, then
 * sleeps to match the player's clock and requests the next render. SVPlayer reports clip switches
 * through handlePlayingClip. mIsStop, mPaused and mHasSurface gate drawing, and mLock serializes
 * MediaPlayer creation, seeking and release.
 */
package com.brivano.core.edit

import android.media.MediaPlayer
import android.os.SystemClock
import com.brivano.core.Log
import com.brivano.core.OnPlayerListener
import com.brivano.core.SVAudioInfo
import com.brivano.core.SVPlayerControl
import com.brivano.core.SVTimeRange
import com.brivano.core.SVVideo
import com.brivano.core.SVVideoChangeListener
import com.brivano.core.SVVideoConfiguration
import com.brivano.core.context.EGLSharedContext
import com.brivano.core.context.GLThread
import com.brivano.core.context.GLViewRenderer
import com.brivano.core.image.ImageEngineManager
import com.brivano.core.jni.ActionParameters
import com.brivano.core.jni.SVAudioPlayer
import com.brivano.core.jni.SVFrameData
import com.brivano.core.jni.SVRenderScreen
import com.brivano.core.util.SVTimelineUtil
import com.brivano.core.util.BrivaNo
import com.brivano.core.view.SureTextureView
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantLock

/**
 * mActions is keyed by action uid. Its entries are added to the image engine on play, on each
 * repeat and on every drawn frame, and removed one at a time through onActionRemoved.
 */
class SVPlayerControlImpl(private val mActions: Map<Int, ActionParameters>, private val mVideo: SVVideo) :
    SVPlayerControl, SVVideoChangeListener, GLThread.OnGLContextListener,
    GLViewRenderer, OnActionRemoveListener, SVPlayer.SVPlayerDelegate {
    /**
     * Held weakly, so this controller does not keep the view alive; every use goes through get()
     * and is skipped once the view is gone.
     */
    private var mTextureView: WeakReference<SureTextureView>? = null
    private var mRenderScreen: SVRenderScreen? = null
    private var mSurfaceWidth = 0
    private var mSurfaceHeight = 0
    private var mOnPlayerListener: WeakReference<OnPlayerListener>? = null
    /**
     * Set by handlePlayingClip and range-checked against mVideo.clips before any cast or index.
     */
    private var playingClipIndex = 0
    /**
     * Passed to SVPlayer on play and on every repeat; when start equals end (including null, read
     * as 0..0) background music is not started.
     */
    private var playingTimeRange: SVTimeRange? = null
    private var mClipTimeRange: SVTimeRange? = null
    private var playConfig: SVVideoConfiguration? = null
    private var repeatPlay = false
    /**
     * Set only in onSurfaceCreated, after the image engine and player are set up.
     */
    private var mHasSurface = false
    /**
     * Checked by onDrawFrame, updateDisplayLink and displayFrame; when true, no frame is fetched
     * or drawn.
     */
    private var mIsStop = false
    /**
     * One reused frame buffer filled by playNextFrame; endFile == -7 is treated as end of
     * playback, and timestamp == -1 makes onDrawFrame return at once.
     */
    private val frameData = SVFrameData()

    // 背景音乐相关的
    private var mMusicPlayer: MediaPlayer? = null
    private var mBackgroundMusicPath: String? = null
    /**
     * Base music gain; setMusicVolume multiplies every fade factor by it, and displayFrame
     * refreshes it from mVideo on each frame.
     */
    private var mBackgroundMusicVolume = 1.0f
    /**
     * In milliseconds: start is where the music is seeked to, and end is where displayFrame
     * rewinds it; a null range means it never rewinds.
     */
    private var mMusicTimeRange: SVTimeRange? = null
    /**
     * Last volume pushed to mAudioPlayer; reset to 1.0 on repeat so the next drawn frame pushes
     * the video's volume again if it differs.
     */
    private var mOriginalVolume = 1.0f

    private var mPlayer: SVPlayer
    private var mImageEngine: ImageEngineManager?
    private val mAudioPlayer: SVAudioPlayer = SVAudioPlayer()

    // 是否需要等到surface创建完成
    private var mRequestPlay = false

    private var mPaused = false
    /**
     * Timestamp of the last frame before the current onDrawFrame; resume() restarts playback from
     * it.
     */
    private var mResumePlayTime: Long = 0

    private val mLock = ReentrantLock()

    /**
     * True once clip audio has been started for the current clip; stopPlayAudio clears it so
     * displayFrame starts audio again.
     */
    private var mAudioPlaying = false
    /**
     * Supplies the fadeIn/fadeOut flags; when null, both fades apply.
     */
    private var mAudioInfo: SVAudioInfo? = null

    /**
     * Registering as listener and delegate routes music changes and clip switches into
     * onBackgroundMusicPathChange and handlePlayingClip.
     */
    init {
        mPlayer = SVPlayer(mVideo)
        mImageEngine = ImageEngineManager()
        mVideo.setOnChangeListener(this)
        mPlayer.setDelegate(this)
    }

    /**
     * An unknown uid passes null to deleteAction.
     */
    override fun onActionRemoved(uid: Int) {
        mImageEngine?.deleteAction(mActions[uid])
    }

    /**
     * The old MediaPlayer is stopped and released before the path changes, then a new one is
     * started with the new info's range.
     */
    override fun onBackgroundMusicPathChange(audioInfo: SVAudioInfo?) {
        stopPlayBackgroundMusic()
        mAudioInfo = audioInfo
        mBackgroundMusicPath = audioInfo?.audioPath
        startPlayBackgroundMusic(audioInfo?.timeRange)
    }

    /**
     * Fade factor is elapsed time over the fade length, e.g. 250 of 1000 ms gives 0.25. From
     * fadeInDuration on, the volume is left at the last value set.
     */
    private fun setFadeInVolume(fadeInDuration: Long, currentDuration: Long) {
        if (mAudioInfo == null || mAudioInfo!!.fadeIn) {
            if (currentDuration < fadeInDuration) {
                setMusicVolume(currentDuration.toFloat() / fadeInDuration)
            }
        }
    }

    /**
     * Factor falls linearly to 0 over the window, e.g. start 9000, duration 1000, time 9400 gives
     * (10000 - 9400) / 1000 = 0.6.
     */
    private fun setFadeOutVolume(fadeOutStartTime: Long, fadeOutDuration: Long, currentDuration: Long) {
        if (mAudioInfo == null || mAudioInfo!!.fadeOut) {
            val fadeOutEndTime = fadeOutStartTime + fadeOutDuration
            if (fadeOutStartTime <= currentDuration && fadeOutEndTime >= currentDuration) {
                setMusicVolume((fadeOutEndTime - currentDuration).toFloat() / fadeOutDuration)
            }
        }
    }

    /**
     * An exception from addAction is printed and the remaining entries are skipped for this call.
     */
    private fun addActions() {
        if (mActions.isNotEmpty()) {
            try {
                mImageEngine?.let {
                    for (entry in mActions.entries) {
                        it.addAction(entry.value)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Advances exactly one frame. On end with repeatPlay it resets the frame, re-adds actions,
     * restarts the player and rewinds the music before fetching and drawing the first frame, so
     * the restart draws in the same call.
     */
    private fun updateDisplayLink() {
        if (playingClipIndex < 0 || playingClipIndex >= mVideo.clips.size || mIsStop) {
            return
        }

        mPlayer.playNextFrame(frameData)
        if (frameData.endFile == -7) {
            // 视频播放完成
            if (repeatPlay) {
                // 重新播放
                mOriginalVolume = 1.0f
                frameData.reset()
                addActions()
                mPlayer.startPlaying(playConfig, playingTimeRange)
                resetBackgroundMusic()
                mPlayer.playNextFrame(frameData)
                displayFrame(frameData)
            } else {
                stop()
            }
        } else {
            displayFrame(frameData)
        }
    }

    /**
     * A negative texture skips drawing and the audio start, but the music loop, volume and fade
     * checks below still run.
     */
    private fun displayFrame(data: SVFrameData) {
        if (playingClipIndex < 0 || playingClipIndex >= mVideo.clips.size) {
            return
        }

        if (!mHasSurface) {
            Log.e("displayFrame not has surface")
            return
        }

        if (mPaused || mIsStop) {
            Log.e("display is paused or is stop")
            return
        }

        if (data.texture >= 0) {
            mRenderScreen?.draw(data.texture, mSurfaceWidth, mSurfaceHeight)
            // mAudioPlaying is set before start(), so a failed start is not retried until
            // stopPlayAudio clears it; only MP4 clips start audio.
            if (!mAudioPlaying) {
                mAudioPlaying = true
                try {
                    if ((mVideo.clips[playingClipIndex] as SVVideoClip).type == SVVideoClip.Type.MP4) {
                        mAudioPlayer.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }

            // 如果原视频播放声音的音量变化了，则重新设置
            if (mVideo.getOriginalVolume() != mOriginalVolume) {
                mOriginalVolume = mVideo.getOriginalVolume()
                mAudioPlayer.setVolume(mOriginalVolume)
            }
        }

        // 判断背景音乐是否要重新复置位置
        if (mMusicPlayer != null) {
            try {
                // With no range, end is Long.MAX_VALUE and an end of -1 disables the check; with
                // range 5000..20000 the music rewinds to 5000 once it reaches 20000 ms.
                val currentMusicPosition = mMusicPlayer!!.currentPosition.toLong()
                val endTime =
                    if (mMusicTimeRange != null) mMusicTimeRange!!.end else Long.MAX_VALUE
                if (endTime != -1L && currentMusicPosition >= endTime) {
                    // 重置音乐播放的位置
                    resetBackgroundMusic()
                }
                // Volume changes on mVideo are detected by polling on each frame.
                if (mVideo.getBackgroundMusicVolume() != mBackgroundMusicVolume) {
                    mBackgroundMusicVolume = mVideo.getBackgroundMusicVolume()
                    mMusicPlayer!!.setVolume(mBackgroundMusicVolume, mBackgroundMusicVolume)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 调整渐入渐出
        if (data.type == 0) {
            // 默认 1s 的渐入和渐出效果
            val totalDuration = SVTimelineUtil.getVideoDuration(mVideo.clips)
            // Fades are 1000 ms when the video allows. Total 10000 gives fade-in 1000 and fade-out
            // 9000..10000; total 1500 gives fade-in 750, and since 1500 - 750 < 1000, fade-out
            // starts at 750 and lasts 750.
            val fadeInDuration = if (totalDuration >= 2000) 1000L else totalDuration shr 1
            val fadeOutDuration: Long
            val fadeOutStartTime: Long
            if (totalDuration - fadeInDuration < 1000L) {
                fadeOutStartTime = totalDuration - fadeInDuration
                fadeOutDuration = fadeOutStartTime
            } else {
                fadeOutStartTime = totalDuration - 1000L
                fadeOutDuration = 1000L
            }
            val timeRange = (mVideo.clips[playingClipIndex] as SVVideoClip).timeRange
            // A clip without a time range is treated as starting at 0.
            val clipStartTime = timeRange?.start ?: 0L
            // Fade-in is applied only on the first clip and fade-out only on the last one. With a
            // single clip both run. Fade-in uses the frame time relative to the clip start, and
            // fade-out the time on the whole video's timeline.
            if (playingClipIndex == 0) {
                setFadeInVolume(fadeInDuration, data.timestamp - clipStartTime)
            }
            if (playingClipIndex == mVideo.clips.size - 1) {
                // Timeline position of the frame: preceding clips' duration plus the offset in
                // this clip. If those clips take 4000 ms, the clip starts at 500 and the frame is
                // at 2500, the result is 6000.
                val elapsedBeforeClip =
                    SVTimelineUtil.getVideoDuration(mVideo.clips.subList(0, playingClipIndex))
                setFadeOutVolume(fadeOutStartTime, fadeOutDuration, elapsedBeforeClip + data.timestamp - clipStartTime)
            }
        }
    }

    /**
     * Does nothing when the playing range is empty. Under mLock it releases any previous player,
     * then prepares a new one synchronously, loops it and seeks to the range start; errors are
     * only logged.
     */
    private fun startPlayBackgroundMusic(musicTimeRange: SVTimeRange?) {
        Log.i(
            "SVPlayControl start play music path = " + mBackgroundMusicPath
                    + " volume = " + mBackgroundMusicVolume + " start = " + musicTimeRange?.start + " end = "
                    + musicTimeRange?.end
        )
        val startTime = playingTimeRange?.start ?: 0L
        val endTime = playingTimeRange?.end ?: 0L
        if (startTime != endTime) {
            mMusicTimeRange = musicTimeRange
            mLock.lock()
            try {
                if (mBackgroundMusicPath != null && mBackgroundMusicPath!!.isNotEmpty()) {
                    stopPlayBackgroundMusic()
                    if (mMusicPlayer == null) {
                        mMusicPlayer = MediaPlayer()
                        mMusicPlayer!!.setDataSource(mBackgroundMusicPath)
                        mMusicPlayer!!.prepare()
                        setMusicVolume(mBackgroundMusicVolume)
                        mMusicPlayer!!.isLooping = true
                        mMusicPlayer!!.start()
                        if (musicTimeRange != null && musicTimeRange.start > 0) {
                            // 设置从选中音乐的开头播放
                            mMusicPlayer!!.seekTo(musicTimeRange.start.toInt())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("SVPlayControl play music error: " + e.message)
            } finally {
                mLock.unlock()
            }
        }
    }

    /**
     * The argument is a factor on the base gain, e.g. base 0.8 with factor 0.5 sets 0.4 on both
     * channels.
     */
    private fun setMusicVolume(volume: Float) {
        Log.i("SVPlayerControl setMusicVolume = $volume")
        val finalVolume = volume * mBackgroundMusicVolume
        if (mMusicPlayer != null) {
            mMusicPlayer!!.setVolume(finalVolume, finalVolume)
        }
    }

    /**
     * Only flips the flag; the draw loop stops at its next check, and nothing is released.
     */
    private fun stopDisplayLink() {
        Log.i("SVPlayerControl stopDisplayLink")
        mIsStop = true
    }

    private fun startDisplayLink() {
        Log.i("SVPlayerControl startDisplayLink")
        mIsStop = false
    }

    /**
     * No-op without a player; pause, seek and start run under mLock so they cannot interleave with
     * creation or release.
     */
    private fun resetBackgroundMusic() {
        mLock.lock()
        try {
            Log.i("SVPlayerControl resetBackgroundMusic")
            mMusicPlayer?.pause()
            val startTime = mMusicTimeRange?.start ?: 0L
            mMusicPlayer?.seekTo(startTime.toInt())
            mMusicPlayer?.start()
        } catch (e: Exception) {
            Log.e("SVPlayerControl resetBackgroundMusic error: " + e.message)
            e.printStackTrace()
        } finally {
            mLock.unlock()
        }
    }

    /**
     * The inner finally releases and clears the player even if stop() throws, so the next start
     * always creates a fresh MediaPlayer.
     */
    private fun stopPlayBackgroundMusic() {
        mLock.lock()
        try {
            Log.i("SVPlayerControl stopPlayBackgroundMusic")
            try {
                mMusicPlayer?.stop()
            } finally {
                mMusicPlayer?.release()
                mMusicPlayer = null
            }
        } catch (e: Exception) {
            Log.e("SVPlayerControl stopPlayBackgroundMusic error: " + e.message)
            e.printStackTrace()
        } finally {
            mLock.unlock()
        }
    }

    /**
     * Synchronized with stop() and releasePlayer(). Without a surface it sets mRequestPlay so
     * onSurfaceCreated runs play(). With a surface but no view set, nothing is started.
     */
    @Synchronized
    override fun play(
        configuration: SVVideoConfiguration,
        playingTimeRange: SVTimeRange?,
        repeatPlay: Boolean
    ) {
        BrivaNo.callback { mOnPlayerListener?.get()?.willStartPlay() }
        stopDisplayLink()
        stopPlayBackgroundMusic()
        mPaused = false
        mIsStop = false
        Log.i("SVPlayControl start = " + playingTimeRange?.start + " end = " + playingTimeRange?.end
            + " isRepeatPlay = " + repeatPlay)
        this.repeatPlay = repeatPlay
        playConfig = configuration
        this.playingTimeRange = playingTimeRange
        if (!mHasSurface) {
            mRequestPlay = true
            Log.e("SVPlayControl no surface")
        } else if (mTextureView != null) {
            val textureView = mTextureView!!.get()
            textureView?.queueEvent { play() }
        }
    }

    /**
     * Runs on the GL thread, either queued by the public play() or from onSurfaceCreated;
     * didStartPlay is sent after the display link is restarted.
     */
    private fun play() {
        Log.i("SVPlayerControl play()")
        addActions()
        mPlayer.startPlaying(playConfig, playingTimeRange)
        val musicTimeRange = if (mAudioInfo == null) null else mAudioInfo!!.timeRange
        startPlayBackgroundMusic(musicTimeRange)
        startDisplayLink()
        BrivaNo.callback { mOnPlayerListener?.get()?.didStartPlay() }
    }

    /**
     * Called by SVPlayer on each clip switch. Closing the previous audio clears mAudioPlaying so
     * displayFrame starts the new clip's audio. Only MP4 clips open audio, seeked to the clip's
     * range with its mute flag and the video's volume; on open failure the error is only logged.
     */
    override fun handlePlayingClip(index: Int, clip: SVVideoClip, timeRange: SVTimeRange) {
        Log.i(
            "SVPlayerControl handlePlayingClip, index:" + index + ", clip:" + clip.path + ", timeRange:("
                    + timeRange.start + ", " + timeRange.end + ")"
        )
        stopPlayAudio()
        mClipTimeRange = timeRange
        playingClipIndex = index
        mRenderScreen?.setViewSize(mSurfaceWidth, mSurfaceHeight)
        //开始播放音频
        if (clip.type == SVVideoClip.Type.MP4) {
            val result = mAudioPlayer.open(clip.path, timeRange.start)
            if (result != 0) {
                Log.e("SVPlayerControlImpl open audio player error: $result")
            } else {
                mAudioPlayer.seek(timeRange.start, timeRange.end, true)
                mAudioPlayer.setMute(clip.isMute)
                mAudioPlayer.setVolume(mVideo.getOriginalVolume())
            }
        }
    }

    /**
     * mPaused is set first so displayFrame stops drawing even if a later pause call throws.
     */
    override fun pause() {
        Log.i("SVPlayerControl pause")
        try {
            mPaused = true
            mMusicPlayer?.pause()
            mAudioPlayer.paused()
            mPlayer.paused()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("SVPlayerControl pause error: " + android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * Restart offset is the last frame time minus the clip start, clamped at 0: clip start 2000
     * and last frame 5000 give a range from 3000 to the playing range's end, or Long.MAX_VALUE if
     * none.
     */
    override fun resume() {
        Log.i("SVPlayerControl resume mResumePlayTime = $mResumePlayTime")
        try {
            if (mPaused && playingClipIndex < mVideo.clips.size) {
                val timeRange = (mVideo.clips[playingClipIndex] as SVVideoClip).timeRange
                val clipStartTime = timeRange?.start ?: 0L
                val startTime =
                    if (mResumePlayTime - clipStartTime < 0) 0L else mResumePlayTime - clipStartTime
                val playingRange =
                    SVTimeRange(startTime, playingTimeRange?.end ?: Long.MAX_VALUE)
                mPaused = false
                mPlayer.resume()
                mMusicPlayer?.start()
                mTextureView?.get()?.queueEvent { mPlayer.startPlaying(playConfig, playingRange) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("SVPlayerControl resume error: " + android.util.Log.getStackTraceString(e))
        }
    }

    /**
     * method is used only in the log line.
     */
    private fun stopPlayAudio(method: String = "") {
        Log.e("stopPlayAudio method = $method")
        mAudioPlaying = false
        mAudioPlayer.close()
    }

    /**
     * Music, frame loop and clip audio are stopped before the player, and the listener is told
     * before and after.
     */
    @Synchronized
    override fun stop() {
        Log.i("SVPlayerControl stop")
        BrivaNo.callback { mOnPlayerListener?.get()?.willStopPlay() }
        stopPlayBackgroundMusic()
        stopDisplayLink()
        stopPlayAudio("stop()")
        mPlayer.stop()
        BrivaNo.callback { mOnPlayerListener?.get()?.didStopPlay() }
    }

    /**
     * The same weak reference is shared with SVPlayer, so the listener is not kept alive by
     * either.
     */
    override fun setOnPlayerListener(listener: OnPlayerListener) {
        mOnPlayerListener = WeakReference<OnPlayerListener>(listener)
        mPlayer.setPlayerListener(mOnPlayerListener)
    }

    /**
     * Views of other types are ignored.
     */
    override fun setView(view: Any) {
        if (view is SureTextureView) {
            view.setRender(this)
            view.setOnGLContextListener(this)
            mTextureView = WeakReference<SureTextureView>(view)
        }
    }

    override fun onCreateGLContext(context: EGLSharedContext?) {
        Log.i("SVPlayerControl onCreateGLContext mRequestPlay = $mRequestPlay")
    }

    override fun onDestroyGLContext() {
        Log.i("SVPlayerControl onDestroyGLContext")
    }

    /**
     * Runs on the GL thread. mHasSurface and any pending play happen only when the image engine
     * exists.
     */
    override fun onSurfaceCreated() {
        Log.i("SVPlayerControl onSurfaceCreated")
        mRenderScreen = SVRenderScreen()
        mImageEngine?.setup()
        mImageEngine?.let {
            mPlayer.setup(it)
            mHasSurface = true
            if (mRequestPlay) {
                mRequestPlay = false
                play()
            }
        }
    }

    /**
     * Stored size is used by every draw and reapplied on each clip switch.
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        Log.i("SVPlayerControl onSurfaceChanged width = $width height = $height")
        mSurfaceWidth = width
        mSurfaceHeight = height
        mRenderScreen?.setViewSize(mSurfaceWidth, mSurfaceHeight)
        mPlayer.setViewSize(width, height)
    }

    /**
     * mRenderScreen is nulled, so later draw calls are skipped through the safe call.
     */
    override fun onSurfaceDestroy() {
        Log.i("SVPlayerControl onSurfaceDestroy")
        mPlayer.release()
        mImageEngine?.release()
        mRenderScreen?.release()
        mRenderScreen = null
    }

    /**
     * Sleep is media time passed minus wall time passed: frame 1200, first 1000 gives 200 ms; if
     * 150 ms of wall time passed, it sleeps 50 ms. A negative value renders at once. On end of
     * file no render is requested, so the loop stops.
     */
    override fun onDrawFrame() {
        if (mIsStop || frameData.timestamp == -1L) return
        mResumePlayTime = frameData.timestamp
        addActions()
        updateDisplayLink()
        val absoluteTime = mPlayer.getAbsoluteTime()
        val playingStartAbsoluteTime = mPlayer.getPlayingStartAbsoluteTime()
        var deltaTime =
            frameData.timestamp - mPlayer.getFirstTimestamp() - (absoluteTime - playingStartAbsoluteTime)

        if (frameData.endFile != -7) {
            Log.d(
                "SVPlayerControlImpl play next frame time: " + deltaTime
                        + " frameTime = " + frameData.timestamp + " first = " + mPlayer.getFirstTimestamp()
                        + " playStart = " + mPlayer.getPlayingStartAbsoluteTime() + " abs = " + mPlayer.getAbsoluteTime()
            )
            if (deltaTime < 0) {
                deltaTime = 0L
            }
            if (deltaTime > 0) {
                SystemClock.sleep(deltaTime)
            }
            mTextureView?.get()?.requestRender()
        }
    }

    /**
     * Releases only the native audio player; SVPlayer and GL objects are released in
     * onSurfaceDestroy.
     */
    @Synchronized
    override fun releasePlayer() {
        Log.i("SVPlayerControl releasePlayer")
        mAudioPlayer.release()
    }


}
