/*
 * Keeps the editing state of one SVVideo (its clip list, transitions, filters, stickers,
 * transforms and per-clip mask, crop and rotate effects) and turns each of them into
 * ActionParameters entries in the mActions map shared with its creator, keyed by ids from one
 * counter. Public clip methods take 1-based indices, while the clip list and mFilters use 0-based
 * ones, transition slots use gap indices from 0 to the clip count, and mClipActions uses 1-based
 * keys. Each clip insert, remove or replace clears the affected transitions, records the clip's
 * old time range, edits the list, then calls onTimelineChanged to shift, trim or drop other
 * actions; insert and replace only then create the new clip's own actions. Overlap transitions are
 * rebuilt through onVideoClipEffectUpdated when a filter is set or a transform is added, updated
 * or removed.
 */
package com.brivano.core.edit

import com.brivano.core.OnEditorListener
import com.brivano.core.SVAudioInfo
import com.brivano.core.SVEditor
import com.brivano.core.SVFilterInfo
import com.brivano.core.SVRect
import com.brivano.core.SVSize
import com.brivano.core.SVStickerInfo
import com.brivano.core.SVTimeRange
import com.brivano.core.SVTransformInfo
import com.brivano.core.SVTransitionInfo
import com.brivano.core.SVVideo
import com.brivano.core.jni.ActionParameters
import com.brivano.core.jni.SVVideoInfo
import com.brivano.core.util.SVTimelineUtil
import com.brivano.core.util.BrivaNo
import com.brivano.core.util.Tuple2
import com.brivano.core.util.Tuple3
import java.lang.ref.WeakReference

/**
 * mActions is passed in, and every action this editor creates, moves or deletes is written to it.
 * Ids dropped by clip, transition, filter and sticker edits are first reported to
 * mActionRemoveListener; reset clears the map without reporting.
 */
internal class VideoEditor(
    private val mVideo: SVVideo,
    private val mActions: MutableMap<Int, ActionParameters>,
    private val mActionRemoveListener: OnActionRemoveListener?
) : SVEditor {
    /**
     * Held weakly, so a listener with no other references can be collected; pending callbacks then
     * do nothing because get() returns null.
     */
    private var mOnEditorListener: WeakReference<OnEditorListener?>? = null
    /**
     * Builds ActionParameters from transition, sticker, transform and filter infos for this video.
     */
    private val mActionInfoAdapter: SVActionInfoAdapter = SVActionInfoAdapter(mVideo)
    // One entry per gap between clips (including head and tail): transition info plus its two action ids
    private val mTransitions: MutableList<Tuple3<SVTransitionInfo?, Int, Int>> = ArrayList()
    /**
     * Keyed by action id; a removed transform keeps its key with a null value, so getAllTransforms
     * may return null entries.
     */
    private val mTransformById: MutableMap<Int, SVTransformInfo?> = LinkedHashMap()
    /**
     * Keyed by action id, with the same null-on-removal rule as mTransformById; onRemoveAction and
     * onUpdateActionTimeRange look an id up in both maps.
     */
    private val mStickerById: MutableMap<Int, SVStickerInfo?> = LinkedHashMap()
    /**
     * Keyed by 0-based clip index; the pair holds the filter's action id (-1 when none was
     * created) and its info. insertClip adds a null entry for each clip, so the map size follows
     * the clip count and serves as setFilter's bound.
     */
    private val mFilters: MutableMap<Int, Tuple2<Int, SVFilterInfo?>?> = LinkedHashMap()
    /**
     * Keyed by 1-based clip index; holds the ids of the mask, crop and rotate actions that
     * onClipInserted made for that clip, so they can be deleted with it.
     */
    private val mClipActions: MutableMap<Int, MutableList<Int>> = LinkedHashMap()
    private val mVideoInfo: SVVideoInfo = SVVideoInfo()

    /**
     * Next action id; it is only incremented and reset does not rewind it, so ids are not reused.
     */
    private var mActionId = 0
    private var mVideoFrameIndex = -1

    /**
     * With no clips there is one gap, so the transitions list holds one more entry than there are
     * clips.
     */
    init {
        mTransitions.add(Tuple3<SVTransitionInfo?, Int, Int>(null, -1, -1))
    }

    override fun setOnEditorListener(l: OnEditorListener) {
        mOnEditorListener = WeakReference<OnEditorListener?>(l)
    }

    override fun getVideoDuration(): Long = SVTimelineUtil.getVideoDuration(mVideo.clips)

    override fun getClipsCount(): Int = mVideo.clips.size

    /**
     * Example: with three clips, indices 1 to 3 return clips[0] to clips[2], and 0 or 4 return
     * null.
     */
    override fun getClip(index: Int): SVVideoClip? = if (index < 1 || index > getClipsCount()) {
        null
    } else {
        mVideo.clips[index - 1]
    }

    /**
     * The id is kept in the sticker and transform maps with a null value rather than deleted.
     * Listener calls are posted through BrivaNo.callback, and the weak reference is read again
     * when they run.
     */
    private fun onRemoveAction(id: Int) {
        if (mStickerById[id] != null) {
            mStickerById[id] = null
            mOnEditorListener?.let {
                BrivaNo.callback {
                    mOnEditorListener?.get()?.onRemoveSticker(id)
                }
            }
        }
        if (mTransformById[id] != null) {
            mTransformById[id] = null
            mOnEditorListener?.let {
                BrivaNo.callback {
                    mOnEditorListener?.get()?.onRemoveTransform(id)
                }
            }
        }
        mActionRemoveListener?.onActionRemoved(id)
        mActions.remove(id)
    }

    @Synchronized
    override fun insertClip(index: Int, clip: SVVideoClip) {
        // An index one past the last clip appends.
        if (index < 1 || index > getClipsCount() + 1) {
            return
        }
        // Zero-length range at the insertion point: nothing is replaced, so onTimelineChanged only
        // moves actions that start at or after it.
        val oldTimeRange = SVTimeRange(
            SVTimelineUtil.getTimeOffset(this.mVideo.clips, index - 1),
            SVTimelineUtil.getTimeOffset(this.mVideo.clips, index - 1)
        )
        // The gap where the clip goes is split in two, so its transition and actions are dropped;
        // the new gap after the clip starts empty.
        setTransition(index - 1, null)
        this.mVideo.clips.add(index - 1, clip)
        this.mTransitions.add(index, Tuple3<SVTransitionInfo?, Int, Int>(null, -1, -1))
        // mFilters is 0-based, so filters from the insertion slot on move up one; mClipActions is
        // 1-based, hence index on the next line.
        shiftKeys(this.mFilters, index - 1, 1)
        shiftKeys(this.mClipActions, index, 1)
        // A null entry keeps one key per clip, so setFilter's size bound still holds.
        this.mFilters[index - 1] = null
        // Example: with clips of 2000 and 3000 ms, inserting a 1000 ms clip at index 2 gives old
        // range 2000–2000 and new range 2000–3000, so an action at 2500–4000 moves to 3500–5000.
        val timeRange = SVTimelineUtil.getClipTimeRange(this.mVideo.clips, index - 1)
        // Later actions are shifted by the new clip's length, also when it lands at time 0.
        onTimelineChanged(timeRange, oldTimeRange)
        // Runs after onTimelineChanged; created earlier, the new clip's actions would start at the
        // insertion point and be shifted by its own length.
        onClipInserted(clip, index - 1, timeRange)
    }

    /**
     * Copies the new range into the sticker or transform info and posts a listener call, which
     * reads the captured info's range when it runs.
     */
    private fun onUpdateActionTimeRange(id: Int, timeRange: SVTimeRange) {
        if (mStickerById[id] != null) {
            val info = mStickerById[id]
            info?.timeRange = timeRange
            if (mOnEditorListener != null) {
                BrivaNo.callback {
                    mOnEditorListener?.get()?.onUpdateStickerTimeRange(id, info?.timeRange!!)
                }
            }
        }
        if (mTransformById[id] != null) {
            val info = mTransformById[id]
            info?.timeRange = timeRange
            if (mOnEditorListener != null) {
                BrivaNo.callback {
                    mOnEditorListener?.get()?.onUpdateTransformTimeRange(id, info?.timeRange!!)
                }
            }
        }
        // startTime is stored as Int, so the Long start is narrowed; onTimelineChanged has already
        // written the same values.
        val actionParameters = mActions[id]
        if (actionParameters != null) {
            actionParameters.startTime = timeRange.start.toInt()
            actionParameters.endTime = timeRange.end
        }
    }

    @Synchronized
    override fun removeClip(index: Int) {
        if (index < 1 || index > getClipsCount()) {
            return
        }
        // The old range spans the whole clip; after removal, the valid range is empty at the same
        // start, so later actions move back by the clip's length.
        val oldTimeRange = SVTimelineUtil.getClipTimeRange(this.mVideo.clips, index - 1)
        // Both gaps touching the clip lose their transitions; removing gap index leaves gap
        // index-1 between the former neighbours.
        setTransition(index - 1, null)
        setTransition(index, null)
        this.mTransitions.removeAt(index)
        this.mFilters.remove(index - 1)
        // Filter keys above the removed slot move down one to close the gap.
        shiftKeys(this.mFilters, index, -1)
        // The removed clip is released before the offset is computed from the shortened list.
        this.mVideo.clips.removeAt(index - 1).release()
        val timeOffset = SVTimelineUtil.getTimeOffset(this.mVideo.clips, index - 1)
        onTimelineChanged(SVTimeRange(timeOffset, timeOffset), oldTimeRange)
        // The clip's own action ids are dropped, and later 1-based keys move down one.
        if (!mClipActions.isEmpty()) {
            val list = mClipActions[index]
            mClipActions.remove(index)
            shiftKeys(mClipActions, index + 1, -1)
            list?.forEach {
                mActionRemoveListener?.onActionRemoved(it)
                mActions.remove(it)
            }
        }
    }

    @Synchronized
    override fun replaceClip(index: Int, clip: SVVideoClip) {
        if (index < 1 || index > getClipsCount()) {
            return
        }
        val oldTimeRange = SVTimelineUtil.getClipTimeRange(this.mVideo.clips, index - 1)
        // Transitions on both sides are saved, then cleared so that their actions go. They are set
        // again at the end, which rebuilds their actions at the new offsets.
        val transitionLeft = getTransition(index - 1)
        val transitionRight = getTransition(index)
        setTransition(index - 1, null)
        setTransition(index, null)
        // The replacement starts without a filter: the old filter's action is removed and the slot
        // is nulled, keeping its key.
        val tuple = this.mFilters[index - 1]
        if (tuple != null) {
            mActionRemoveListener?.onActionRemoved(tuple.first)
            mActions.remove(tuple.first)
        }
        this.mFilters[index - 1] = null
        // The clip count is unchanged, so no shift follows the removed key.
        mClipActions.remove(index)?.forEach {
            mActionRemoveListener?.onActionRemoved(it)
            mActions.remove(it)
        }
        this.mVideo.clips.removeAt(index - 1).release()
        this.mVideo.clips.add(index - 1, clip)
        val timeRange = SVTimelineUtil.getClipTimeRange(this.mVideo.clips, index - 1)
        // Later actions move by the length difference: replacing a 3000 ms clip at 2000 ms with a
        // 1000 ms one gives offset 3000 - 5000 = -2000.
        onTimelineChanged(timeRange, oldTimeRange)
        onClipInserted(clip, index - 1, timeRange)
        // Restored after onTimelineChanged so that the rebuilt transition actions are not shifted
        // again.
        setTransition(index - 1, transitionLeft)
        setTransition(index, transitionRight)
    }

    override fun getVideoClip(): List<SVVideoClip> = this.mVideo.clips

    override fun getClipTimeRange(index: Int): SVTimeRange =
        SVTimelineUtil.getClipTimeRange(mVideo.clips, index - 1)

    override fun getVideoTime(index: Int, time: Long): Long =
        SVTimelineUtil.getVideoTime(mVideo.clips, index - 1, time)

    override fun getClipTime(index: Int, time: Long): Long =
        SVTimelineUtil.getClipTime(mVideo.clips, index - 1, time)

    override fun getClipIndex(time: Long): Int = SVTimelineUtil.getClipIndex(mVideo.clips, time)

    /**
     * index is a gap index: 0 is before the first clip and getClipsCount() after the last, unlike
     * the 1-based clip indices.
     */
    override fun setTransition(index: Int, info: SVTransitionInfo?) {
        if (index < 0 || index > getClipsCount()) {
            return
        }
        // Both old action ids are dropped first; a slot without a transition holds -1 for both.
        val tuple = mTransitions[index]
        mActionRemoveListener?.onActionRemoved(tuple.second)
        mActionRemoveListener?.onActionRemoved(tuple.third)
        mActions.remove(tuple.second)
        mActions.remove(tuple.third)
        var leftId = -1
        var rightId = -1
        if (info != null) {
            val filterType = SVActionInfoAdapter.SVTransitionPositionType.normal
            val offset = SVTimelineUtil.getTimeOffset(mVideo.clips, index).toInt()
            // Example: with three clips, gap 0 is head, gap 3 is tail, and gaps 1 and 2 are
            // normal.
            val type = when (index) {
                0 -> {
                    SVActionInfoAdapter.SVTransitionPositionType.head
                }

                getClipsCount() -> {
                    SVActionInfoAdapter.SVTransitionPositionType.tail
                }

                else -> filterType
            }
            // The adapter returns up to two actions. Each one present takes the next id, and a
            // missing side keeps -1.
            val tuple1 = mActionInfoAdapter.createAction(info, offset.toLong(), type)
            tuple1.first?.let {
                leftId = mActionId
                mActions[mActionId++] = it
            }
            tuple1.second?.let {
                rightId = mActionId
                mActions[mActionId++] = it
            }
        }
        // A null info leaves the empty slot (null, -1, -1).
        mTransitions[index] = Tuple3(info, leftId, rightId)
    }

    override fun getTransition(index: Int): SVTransitionInfo? {
        return mTransitions[index].first
    }

    /**
     * Gives the window around gap index, widened by duration on each side and clipped to 0 and the
     * video duration; a gap without a transition counts as a 1000 ms overlapBlack. Example: pivot
     * 5000, transition 1000, duration 200: overlap types give 3800–5200, other types 4300–5700.
     */
    override fun getTransitionTimeRange(index: Int, duration: Long): SVTimeRange {
        if (index < 0 || index >= mTransitions.size) {
            return SVTimeRange(0, 0)
        }
        var start: Long
        var end: Long
        val tuple = this.mTransitions[index]
        val pivot = SVTimelineUtil.getTimeOffset(this.mVideo.clips, index)
        val duration1 = tuple.first?.duration?.toLong() ?: 1000L
        val type = tuple.first?.type ?: SVTransitionInfo.SVTransitionType.overlapBlack
        when (type) {
            SVTransitionInfo.SVTransitionType.overlapChangeFade,
            SVTransitionInfo.SVTransitionType.overlapChangeFromRight -> {
                // Overlap types end at the pivot and take their whole length before it.
                start = pivot - duration1 - duration
                end = pivot + duration
            }

            else -> {
                start = pivot - duration1 / 2 - duration
                end = pivot + duration1 / 2 + duration
            }
        }
        val videoDuration = SVTimelineUtil.getVideoDuration(mVideo.clips)
        if (start <= 0) {
            start = 0
        }
        if (end >= videoDuration) {
            end = videoDuration
        }
        return SVTimeRange(start, end)
    }

    // Rebuilds the actions of overlapping transitions so they pick up the changed clip effects
    private fun onVideoClipEffectUpdated(timeRange: SVTimeRange?) {
        timeRange ?: return
        for (tuple in mTransitions) {
            val info = tuple.first
            if (info != null) {
                when (info.type) {
                    SVTransitionInfo.SVTransitionType.overlapChangeFade,
                    SVTransitionInfo.SVTransitionType.overlapChangeFromRight -> {
                        // indexOf finds this slot's gap index by equality.
                        val offset =
                            SVTimelineUtil.getTimeOffset(mVideo.clips, mTransitions.indexOf(tuple)).toInt()
                        // For a range with start ≤ end, this test fails only when both equal
                        // offset, so nearly every overlap transition is rebuilt.
                        if (timeRange.start < offset || timeRange.end > offset) {
                            // Rebuilt with the normal position type whatever the gap. Only ids
                            // that already exist are overwritten, so ids stay stable, and a side
                            // that was missing before is not added.
                            val tuple1 = mActionInfoAdapter.createAction(
                                info,
                                offset.toLong(),
                                SVActionInfoAdapter.SVTransitionPositionType.normal
                            )
                            if (tuple.second != -1 && tuple1.first != null) {
                                mActions[tuple.second] = tuple1.first
                            }
                            if (tuple.third != -1 && tuple1.second != null) {
                                mActions[tuple.third] = tuple1.second
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * A null info gives -1 and allocates nothing. The action and the info share the id, which is
     * how onRemoveAction and onUpdateActionTimeRange find the sticker.
     */
    override fun addSticker(info: SVStickerInfo?): Int {
        info ?: return -1
        val parameters = mActionInfoAdapter.createAction(info)
        val id = mActionId++
        mActions[id] = parameters
        mStickerById[id] = info
        return id
    }

    /**
     * Writes under the given id without checking that it exists and without advancing mActionId.
     */
    override fun updateSticker(id: Int, info: SVStickerInfo) {
        val parameters = mActionInfoAdapter.createAction(info)
        mActions[id] = parameters
        mStickerById[id] = info
    }

    override fun removeSticker(id: Int) {
        if (mStickerById[id] != null) {
            mActionRemoveListener?.onActionRemoved(id)
            mActions.remove(id)
            // Removing and then re-putting keeps the key with null and moves it to the end of the
            // map's insertion order.
            mStickerById.remove(id)
            mStickerById[id] = null
        }
    }

    override fun getSticker(id: Int): SVStickerInfo? {
        return mStickerById[id]
    }

    /**
     * Includes null entries for removed ids.
     */
    override fun getAllStickers(): MutableMap<Int, SVStickerInfo?> {
        return mStickerById
    }


    /**
     * Unlike stickers, transforms rebuild overlap transitions over their range.
     */
    override fun addTransform(info: SVTransformInfo): Int {
        val parameters = mActionInfoAdapter.createAction(info)
        val id = mActionId++
        mActions[id] = parameters
        mTransformById[id] = info
        onVideoClipEffectUpdated(info.timeRange)
        return id
    }

    override fun updateTransform(id: Int, info: SVTransformInfo) {
        mActions[id] = mActionInfoAdapter.createAction(info)
        mTransformById[id] = info
        onVideoClipEffectUpdated(info.timeRange)
    }

    override fun removeTransform(id: Int) {
        if (mTransformById[id] != null) {
            mActionRemoveListener?.onActionRemoved(id)
            mActions.remove(id)
            // The removed transform's range is used to rebuild affected transitions before its
            // info is nulled.
            val info = mTransformById[id]
            info?.let {
                onVideoClipEffectUpdated(it.timeRange)
            }
            mTransformById.remove(id)
            mTransformById[id] = null
        }
    }

    override fun getTransformInfo(id: Int): SVTransformInfo? {
        return mTransformById[id]
    }

    override fun getAllTransforms(): MutableMap<Int, SVTransformInfo?> {
        return mTransformById
    }

    /**
     * index is the 1-based clip index, checked against mFilters rather than the clip list.
     */
    @Synchronized
    override fun setFilter(index: Int, mFilterInfo: SVFilterInfo?) {
        val filterIndex = index - 1
        if (filterIndex < 0 || filterIndex >= mFilters.size) {
            return
        }
        // The filter action covers the clip's whole time range.
        val time = SVTimelineUtil.getClipTimeRange(this.mVideo.clips, filterIndex)
        val oldFilter = mFilters[filterIndex]
        var actionId = -1
        // Setting an equal info again keeps its action id and rebuilds parameters under it; if the
        // adapter returns null, the old action stays.
        if (oldFilter?.second != null && mFilterInfo != null && mFilterInfo == oldFilter.second) {
            val parameters = mActionInfoAdapter.createAction(mFilterInfo, time)
            actionId = oldFilter.first
            if (parameters != null) {
                mActionRemoveListener?.onActionRemoved(actionId)
                mActions.remove(actionId)
                mActions[actionId] = parameters
            }
            mFilterInfo.actionId = actionId
        } else {
            // Otherwise the old action, if any, is removed and a new one gets a fresh id. If the
            // adapter returns null, actionId stays -1 and the info's actionId is left as it was.
            if (oldFilter != null) {
                mActionRemoveListener?.onActionRemoved(oldFilter.first)
                mActions.remove(oldFilter.first)
            }
            if (mFilterInfo != null) {
                val parameters = mActionInfoAdapter.createAction(mFilterInfo, time)
                if (parameters != null) {
                    actionId = mActionId
                    mActions[mActionId++] = parameters
                    mFilterInfo.actionId = actionId
                }
            }
        }
        // A null info is stored as (-1, null), which keeps the key.
        mFilters[filterIndex] = Tuple2(actionId, mFilterInfo)
        onVideoClipEffectUpdated(time)
    }

    /**
     * Edits the intensity of the existing action in place; no new action is built and
     * onVideoClipEffectUpdated is not called.
     */
    override fun updateFilter(index: Int, intensity: Float) {
        val filterIndex = index - 1
        if (filterIndex < 0 || filterIndex >= mFilters.size || mFilters[filterIndex] == null) {
            return
        }
        val filterInfo = mFilters[filterIndex]
        val actionParameters =
            if (filterInfo?.second?.actionId != null) mActions[filterInfo.second!!.actionId] else null
        actionParameters?.filterIntensity = intensity
    }

    /**
     * An index with no entry returns null from the map lookup.
     */
    override fun getFilter(index: Int): SVFilterInfo? {
        val filterIndex = index - 1
        val t = mFilters[filterIndex]
        return t?.second
    }


    override fun setBackgroundMusic(audioInfo: SVAudioInfo) {
        mVideo.backgroundMusic = audioInfo
    }

    override fun getBackgroundMusic(): SVAudioInfo? = mVideo.backgroundMusic

    override fun setBackgroundMusicVolume(volume: Float) {
        // Values outside 0 to 1 are ignored without notice.
        if (volume >= 0 && volume <= 1.0) {
            mVideo.setBackgroundMusicVolume(volume)
        }
    }

    override fun setOriginalVolume(volume: Float) {
        if (volume >= 0 && volume <= 1.0) {
            mVideo.setOriginalVolume(volume)
        }
    }

    /**
     * Leaves one empty transition slot, as init does. mActions is cleared without telling
     * mActionRemoveListener, and mActionId is kept, so later ids do not collide with old ones.
     */
    @Synchronized
    override fun reset() {
        this.mTransitions.clear()
        this.mTransitions.add(Tuple3<SVTransitionInfo?, Int, Int>(null, -1, -1))
        this.mFilters.clear()
        this.mTransformById.clear()
        // Each sticker info is reset before the map is cleared.
        for (info in this.mStickerById.values) {
            info?.reset()
        }
        this.mStickerById.clear()
        for (clip in this.mVideo.clips) {
            clip?.release()
        }
        this.mVideo.clips.clear()
        this.mVideoInfo.close()
        this.mVideoFrameIndex = -1
        mActions.clear()
    }


    /**
     * Crop edges are fractions of the displayed width and height; the action is stored under a
     * fresh id, which is returned.
     */
    private fun addCrop(
        cropLeft: Float,
        cropRight: Float,
        cropTop: Float,
        cropBottom: Float,
        startTime: Long,
        endTime: Long
    ): Int {
        val parameters = ActionParameters()
        // crop action
        parameters.actionType = 3
        parameters.startTime = startTime.toInt()
        parameters.endTime = endTime
        parameters.cropLeft = cropLeft
        parameters.cropRight = cropRight
        parameters.cropTop = cropTop
        parameters.cropBottom = cropBottom
        val id = mActionId++
        mActions[id] = parameters
        return id
    }

    /**
     * Copies the moved entries, removes them all, then reinserts them, so moved keys do not
     * overwrite each other. Example: keys {0,1,2} with from 1 and delta +1 become {0,2,3}, freeing
     * 1. With delta -1, key from-1 must be free or its value is overwritten.
     */
    private fun <T> shiftKeys(map: MutableMap<Int, T>, from: Int, delta: Int) {
        val moved = map.filterKeys { it >= from }
        moved.keys.forEach { map.remove(it) }
        moved.forEach { (k, v) -> map[k + delta] = v }
    }

    /**
     * Builds the clip's mask, crop and rotate actions over its time range and records their ids;
     * nothing is recorded when the clip has no setting.
     */
    private fun onClipInserted(clip: SVVideoClip, clipIndex: Int, timeRange: SVTimeRange) {
        val clipSetting = clip.videoClipSetting
        val ids: MutableList<Int> = ArrayList<Int>()
        if (clipSetting != null && clipSetting.isHasCircleMask) {
            val parameters: ActionParameters = ActionParameters()
            // circle mask action
            parameters.actionType = 10
            parameters.startTime = timeRange.start.toInt()
            parameters.endTime = timeRange.end
            mActions[mActionId++] = parameters
            ids.add(mActionId - 1)
            var w = clip.width
            var h = clip.height
            // A 90 or 270 degree rotation swaps the displayed width and height.
            if (clip.rotate == 90 || clip.rotate == 270) {
                w = clip.height
                h = clip.width
            }
            val size = w
            // The square is fitted inside the full displayed size.
            val maxSize = h
            val cropRect = SVRect(
                0F,
                0F,
                size.toFloat(),
                maxSize.toFloat()
            ).getRectWithAspectRatio(SVSize(1.0f, 1.0f))
            // Crop edges as fractions: x values over width, y values over height.
            ids.add(
                addCrop(
                    cropRect.minX / size,
                    cropRect.maxX / size,
                    cropRect.minY / maxSize,
                    cropRect.maxY / maxSize,
                    timeRange.start,
                    timeRange.end
                )
            )
        }
        if (clipSetting != null) {
            // Action type 7 carries the setting's rotation.
            if (clipSetting.rotate != 0) {
                val parameters = ActionParameters()
                parameters.startTime = timeRange.start.toInt()
                parameters.endTime = timeRange.end.toLong()
                // rotate action
                parameters.actionType = 7
                parameters.rotate = clipSetting.rotate
                ids.add(mActionId++)
                mActions.put(mActionId - 1, parameters)
            }
            // right and bottom are added to left and top, so they act as width and height.
            // Example: width 1920, left 480 and right 960 give 0.25 and 0.75.
            val cropRect = clipSetting.cropRect
            if (cropRect != null) {
                var w = clip.width
                var h = clip.height
                if (clip.rotate == 90 || clip.rotate == 270) {
                    w = clip.height
                    h = clip.width
                }
                ids.add(
                    addCrop(
                        cropRect.left / w,
                        (cropRect.left + cropRect.right) / w,
                        cropRect.top / h,
                        (cropRect.top + cropRect.bottom) / h,
                        timeRange.start,
                        timeRange.end
                    )
                )
            }
            // Stored under clipIndex + 1, matching the 1-based keys that removeClip and
            // replaceClip look up.
            mClipActions[clipIndex + 1] = ids
        }
    }

    // Shifts, trims or drops actions after the time range oldTotalTimeRange was replaced by validTimeRange
    private fun onTimelineChanged(
        validTimeRange: SVTimeRange,
        oldTotalTimeRange: SVTimeRange
    ) {
        if (mActions.isEmpty()) {
            return
        }
        // offset is the change in length. Example: old range 2000–5000 replaced by 2000–2000 gives
        // offset -3000.
        val start = oldTotalTimeRange.start
        val end = oldTotalTimeRange.end
        val offset = validTimeRange.end - oldTotalTimeRange.end
        // toList() takes a snapshot, so onRemoveAction can delete entries from mActions during the
        // loop.
        for ((key, value) in mActions.entries.toList()) {
            val endTime: Long = value.endTime
            // Actions ending at or before the old start are untouched.
            if (endTime > start) {
                val startTime = value.startTime
                // Actions starting at or after the old end move by offset: 5500–6000 becomes
                // 2500–3000.
                if (startTime >= end) {
                    val newStartTime = startTime + offset
                    val newEndTime = endTime + offset
                    value.startTime = newStartTime.toInt()
                    value.endTime = newEndTime
                    onUpdateActionTimeRange(key, SVTimeRange(newStartTime, newEndTime))
                } else if (endTime > end) {
                    var offset2 = end - startTime + offset
                    if (offset2 < 0) {
                        offset2 = 0
                    }
                    val remaining = endTime - end + offset2
                    // Actions shorter than 16 ms after the change are removed.
                    if (remaining < 16) {
                        onRemoveAction(key)
                    } else {
                        val startTime2 = validTimeRange.end - offset2
                        val endTime2 = remaining + startTime2
                        value.startTime = startTime2.toInt()
                        value.endTime = endTime2
                        onUpdateActionTimeRange(key, SVTimeRange(startTime2, endTime2))
                    }
                } else if (endTime > validTimeRange.end) {
                    val newEndTime = validTimeRange.end
                    if (newEndTime - startTime < 16) {
                        onRemoveAction(key)
                    } else {
                        value.endTime = newEndTime
                        onUpdateActionTimeRange(key, SVTimeRange(startTime.toLong(), newEndTime))
                    }
                }
            }
        }
    }
}
