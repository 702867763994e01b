/*
 * Converts between a whole-video timeline and times within one clip, treating the clips as laid
 * end to end in list order, with each clip's length taken from its time range.
 */
package com.brivano.core.util

import com.brivano.core.SVTimeRange
import com.brivano.core.edit.SVVideoClip

object SVTimelineUtil {

    /**
     * 获取指定的片段时间范围
     */
    fun getClipTimeRange(clips: List<SVVideoClip>, index: Int): SVTimeRange {
        return if (clips.isNotEmpty() && index >= 0 && index < clips.size) {
            val clipOffset: Long = getTimeOffset(clips, index)
            SVTimeRange(clipOffset, clipOffset + getClipDuration(clips[index]))
        } else {
            // An empty list or an out-of-range index yields an empty range at zero.
            SVTimeRange(0, 0)
        }
    }

    /**
     * 获取相对时间对应的视频时间
     */
    fun getVideoTime(clips: List<SVVideoClip>, index: Int, duration: Long): Long {
        return getTimeOffset(clips, index) + duration
    }

    /**
     * 获取视频时间对应的相对时间
     */
    fun getClipTime(clips: List<SVVideoClip>, index: Int, duration: Long): Long {
        return duration - getTimeOffset(clips, index)
    }

    fun getClipDuration(clip: SVVideoClip): Long {
        // A missing time range counts as zero length.
        return (clip.timeRange?.end ?: 0L) - (clip.timeRange?.start ?: 0L)
    }

    fun getTimeOffset(clips: List<SVVideoClip>, index: Int): Long {
        var offset: Long = 0
        // An index at or past the list size gives offset zero.
        if (index < clips.size) {
            for (i in 0 until index) {
                offset += getClipDuration(clips[i])
            }
        }
        return offset
    }

    fun getClipIndex(clips: List<SVVideoClip>, byTime: Long): Int {
        var duration = 0L
        var index = 0
        // Example: with durations 5 and 3 and byTime 6, the sums are 5 then 8, and the loop stops
        // with index 2, so 1 is returned; byTime 8 or beyond returns -1.
        while (index < clips.size && duration <= byTime) {
            duration += getClipDuration(clips[index])
            index++
        }
        return if (duration > byTime) {
            index - 1
        } else {
            -1
        }
    }

    fun getVideoDuration(clips: List<SVVideoClip>): Long {
        var duration = 0L
        clips.forEach {
            duration += getClipDuration(it)
        }
        return duration
    }
}
