/*
 * Implements SVEditSession as a thin façade. Editing calls go to a VideoEditor and playback calls
 * go to SVPlayerControlImpl, and both are built over one SVVideo instance and one Int-keyed
 * ActionParameters map. Export stops playback, then creates a fresh VideoMuxer over the same video
 * and map. The properties must be declared in their current order, because each initializer reads
 * the ones declared before it.
 */
package com.brivano.core.edit

import com.brivano.core.Log
import com.brivano.core.OnEditorListener
import com.brivano.core.OnMuxerListener
import com.brivano.core.OnPlayerListener
import com.brivano.core.SVAudioInfo
import com.brivano.core.SVEditSession
import com.brivano.core.SVEditor
import com.brivano.core.SVFilterInfo
import com.brivano.core.SVMuxerExportControl
import com.brivano.core.SVPlayerControl
import com.brivano.core.SVStickerInfo
import com.brivano.core.SVTimeRange
import com.brivano.core.SVTransformInfo
import com.brivano.core.SVTransitionInfo
import com.brivano.core.SVVideo
import com.brivano.core.SVVideoConfiguration
import com.brivano.core.jni.ActionParameters
import com.brivano.core.util.BastTool

/**
 * 视频编辑会话实现
 */
class BrivaNoEditSession : SVEditSession {

    /**
     * The same instance is passed to the player control, the editor and every muxer created by
     * export.
     */
    private val mVideo = SVVideo()

    /**
     * Handed by reference to the player control, the editor and each VideoMuxer.
     */
    private val mActions = mutableMapOf<Int, ActionParameters>()

    /**
     * Declared before mEditor because Kotlin runs property initializers in declaration order. If
     * mEditor came first, it would read an unset value here and its cast would fail.
     */
    private val mPlayerControl: SVPlayerControl = SVPlayerControlImpl(mActions, mVideo)

    /**
     * The cast requires SVPlayerControlImpl to implement OnActionRemoveListener. Otherwise
     * constructing the session throws ClassCastException.
     */
    private val mEditor: SVEditor = VideoEditor(mVideo, mActions, mPlayerControl as OnActionRemoveListener)

    override fun export(url: String, mp3OutPath: String?, videoConfiguration: SVVideoConfiguration, l: OnMuxerListener?): SVMuxerExportControl? {
        // If the free-space check fails, this returns null without stopping playback. Callers must
        // treat null as "export not started".
        if (!BastTool.spaceEnough()) {
            return null
        }
        // Playback is stopped first, so the muxer does not start while the player is still running
        // over the shared video and action map.
        stop()
        // A new muxer is built for each export, using the encode type taken from the given
        // configuration.
        val videoMuxer = VideoMuxer(mActions, mVideo, videoConfiguration.encodeType)
        return videoMuxer.export(url, mp3OutPath, videoConfiguration, l)
    }

    @Synchronized
    override fun release() {
        // The player is released before the editor state is reset.
        releasePlayer()
        reset()
    }

    override fun play(configuration: SVVideoConfiguration, timeRange: SVTimeRange?, isRepeatPlay: Boolean) {
        // Reads the editor's clip list through getVideoClip.
        val clips = videoClip
        if (clips.isEmpty()) {
            Log.e("video clip is empty")
            return
        }
        // Without an explicit range, play the whole video (sum of all clip durations)
        val newRange = timeRange ?: run {
            // The range sums the durations of all clips, and a clip whose timeRange is null adds
            // nothing. For example, durations 3000 and 2000 give SVTimeRange(0, 5000). If every
            // clip's range is null, the player still receives SVTimeRange(0, 0).
            var duration = 0L
            for (clip in clips) {
                clip.timeRange?.let {
                    duration += it.duration
                }
            }
            SVTimeRange(0L, duration)
        }
        mPlayerControl.play(configuration, newRange, isRepeatPlay)
    }

    override fun setOnEditorListener(l: OnEditorListener) {
        mEditor.setOnEditorListener(l)
    }

    /**
     * Returns whatever nullable value the editor reports; there is no computation here.
     */
    override fun getVideoDuration(): Long? = mEditor.videoDuration

    override fun pause() = mPlayerControl.pause()

    override fun resume() = mPlayerControl.resume()

    /**
     * Export also calls this before muxing.
     */
    override fun stop() = mPlayerControl.stop()

    override fun setOnPlayerListener(l: OnPlayerListener) = mPlayerControl.setOnPlayerListener(l)

    override fun getClipsCount(): Int = mEditor.clipsCount

    override fun getClip(index: Int): SVVideoClip? = mEditor.getClip(index)

    override fun setView(view: Any) = mPlayerControl.setView(view)

    override fun insertClip(index: Int, clip: SVVideoClip) = mEditor.insertClip(index, clip)

    override fun releasePlayer() = mPlayerControl.releasePlayer()

    override fun removeClip(index: Int) = mEditor.removeClip(index)

    override fun replaceClip(index: Int, clip: SVVideoClip) = mEditor.replaceClip(index, clip)

    override fun getVideoClip(): List<SVVideoClip> = mEditor.videoClip

    override fun getClipTimeRange(index: Int): SVTimeRange = mEditor.getClipTimeRange(index)

    override fun getVideoTime(index: Int, clipTime: Long): Long = mEditor.getVideoTime(index, clipTime)

    override fun getClipTime(index: Int, videoTime: Long): Long = mEditor.getClipTime(index, videoTime)

    override fun getClipIndex(time: Long): Int = mEditor.getClipIndex(time)

    override fun setTransition(afterClip: Int, info: SVTransitionInfo?) = mEditor.setTransition(afterClip, info)

    override fun getTransition(afterClip: Int): SVTransitionInfo? = mEditor.getTransition(afterClip)

    override fun getTransitionTimeRange(afterClip: Int, extendedBy: Long): SVTimeRange = mEditor.getTransitionTimeRange(afterClip, extendedBy)

    override fun addSticker(info: SVStickerInfo?): Int = mEditor.addSticker(info)

    override fun updateSticker(id: Int, info: SVStickerInfo) = mEditor.updateSticker(id, info)

    override fun removeSticker(id: Int) = mEditor.removeSticker(id)

    override fun getSticker(id: Int): SVStickerInfo? = mEditor.getSticker(id)

    override fun getAllStickers(): Map<Int, SVStickerInfo> = mEditor.allStickers

    override fun addTransform(info: SVTransformInfo): Int = mEditor.addTransform(info)

    override fun updateTransform(id: Int, info: SVTransformInfo) = mEditor.updateTransform(id, info)

    override fun removeTransform(id: Int) = mEditor.removeTransform(id)

    override fun getTransformInfo(id: Int): SVTransformInfo? = mEditor.getTransformInfo(id)

    override fun getAllTransforms(): Map<Int, SVTransformInfo> = mEditor.allTransforms

    override fun setFilter(id: Int, info: SVFilterInfo?) = mEditor.setFilter(id, info)

    override fun updateFilter(id: Int, intensity: Float) = mEditor.updateFilter(id, intensity)

    override fun getFilter(id: Int): SVFilterInfo? = mEditor.getFilter(id)

    override fun setBackgroundMusic(audioInfo: SVAudioInfo) = mEditor.setBackgroundMusic(audioInfo)

    override fun getBackgroundMusic(): SVAudioInfo? = mEditor.backgroundMusic

    override fun setBackgroundMusicVolume(volume: Float) = mEditor.setBackgroundMusicVolume(volume)

    override fun setOriginalVolume(volume: Float) = mEditor.setOriginalVolume(volume)

    /**
     * Delegates only to the editor and does not stop or release the player; release() handles the
     * player first.
     */
    override fun reset() = mEditor.reset()
}
