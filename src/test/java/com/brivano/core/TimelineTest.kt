/*
 * Checks timeline arithmetic on clips made from generated MP4 files: the SVTimelineUtil helpers on
 * a plain list, an edit session's clip removal and transition ranges, and the image engine's
 * interpolation of a zoom action. loadLibrary runs before each test.
 */
package com.brivano.core

import com.brinotia.image.engine.ZoomActionInfo
import com.brivano.core.edit.SVVideoClip
import com.brivano.core.image.ImageEngineManager
import com.brivano.core.jni.ActionParameters
import com.brivano.core.util.SVTimelineUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class TimelineTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        BrivaNoCore.loadLibrary()
    }

    /**
     * Each clip is a 640 by 360 unrotated file of the given duration, in the temporary folder.
     */
    private fun clip(durationMs: Int) =
        SVVideoClip(TestMp4.write(folder.newFile(), 640, 360, 0, durationMs).path)

    private fun range(r: SVTimeRange?) = r?.let { it.start to it.end }

    @Test
    fun timesMapToClipsAndTrimmedRanges() {
        // Trimmed to 200..700, this 3000 ms clip counts for 500 ms, so the clips span 0..1000,
        // 1000..1500 and 1500..3500.
        val trimmed = clip(3000).apply { timeRange = SVTimeRange(200, 700) }
        val clips = listOf(clip(1000), trimmed, clip(2000))
        assertEquals(0, SVTimelineUtil.getClipIndex(clips, 999))
        // A clip owns its start time, while 3500, the total, and negative times map to -1; these
        // helpers take 0-based indexes.
        assertEquals(1, SVTimelineUtil.getClipIndex(clips, 1000))
        assertEquals(-1, SVTimelineUtil.getClipIndex(clips, 3500))
        assertEquals(-1, SVTimelineUtil.getClipIndex(clips, -1))
        assertEquals(1000L to 1500L, range(SVTimelineUtil.getClipTimeRange(clips, 1)))
        // Index 3 is past the end, so the range is 0..0 rather than null.
        assertEquals(0L to 0L, range(SVTimelineUtil.getClipTimeRange(clips, 3)))
        // The third clip starts at 1500, so 100 ms into it is 1600 on the timeline, and
        // getClipTime maps that back.
        assertEquals(1600L, SVTimelineUtil.getVideoTime(clips, 2, 100))
        assertEquals(100L, SVTimelineUtil.getClipTime(clips, 2, 1600))
        assertEquals(0L, SVTimelineUtil.getTimeOffset(clips, 3))
    }

    @Test
    fun removingAClipShiftsTrimsAndDropsActions() {
        val session = BrivaNoCore.createEditSession()
        // Session positions start at 1 here: three 1000 ms clips at 0..1000, 1000..2000 and
        // 2000..3000.
        repeat(3) { session.insertClip(it + 1, clip(1000)) }
        val after = session.addTransform(SVTransformInfo(SVTransformInfo.SVTransformType.zoomIn, SVTimeRange(2100, 2900)))
        val inside = session.addTransform(SVTransformInfo(SVTransformInfo.SVTransformType.moveLeft, SVTimeRange(1200, 1800)))
        val across = session.addSticker(SVStickerInfo().apply { timeRange = SVTimeRange(500, 1500) })
        val filter = SVFilterInfo().apply { options[SVFilterInfo.SVFilterOptionKey.colorImage] = ByteBuffer.allocate(64 * 64 * 4) }
        session.setFilter(3, filter)

        // Removing the middle clip takes out 1000..2000: the action wholly after it moves back
        // 1000 ms, the one inside it goes, and the sticker across the cut keeps only its part in
        // the first clip.
        session.removeClip(2)

        assertEquals(2000L, session.getVideoDuration())
        assertEquals(1100L to 1900L, range(session.getTransformInfo(after)?.timeRange))
        assertNull(session.getTransformInfo(inside))
        assertEquals(500L to 1000L, range(session.getSticker(across)?.timeRange))
        // the last clip, now the second, keeps its filter
        assertSame(filter, session.getFilter(2))
    }

    @Test
    fun transitionRangesSitAroundTheCut() {
        val session = BrivaNoCore.createEditSession()
        session.insertClip(1, clip(2000))
        session.insertClip(2, clip(2000))
        session.setTransition(1, SVTransitionInfo(SVTransitionInfo.SVTransitionType.overlapBlack, 1000))
        // The cut between the two 2000 ms clips is at 2000, and the expected overlapBlack range
        // reaches 700 ms to each side of it.
        assertEquals(1300L to 2700L, range(session.getTransitionTimeRange(1, 200)))
        session.setTransition(1, SVTransitionInfo(SVTransitionInfo.SVTransitionType.overlapChangeFade, 1000))
        // The fade's expected range is the full 1000 ms just before the cut.
        assertEquals(1000L to 2000L, range(session.getTransitionTimeRange(1, 0)))
        // the head is clamped to the video
        assertEquals(0L to 500L, range(session.getTransitionTimeRange(0, 0)))
    }

    @Test
    fun imageEngineInterpolatesActiveActions() {
        val engine = ImageEngineManager()
        engine.setup()
        val zoom = ActionParameters().apply {
            actionType = ActionParameters.ZOOM
            startTime = 0
            endTime = 1000
            zoomStartFactor = 1f
            zoomEndFactor = 2f
        }
        val id = engine.addAction(zoom)
        // Adding the same action object again is refused with -1.
        assertEquals(-1, engine.addAction(zoom))
        engine.updateActionWithTime(499)
        val info = engine.getActions()[0].actionInfo as ZoomActionInfo
        // At time 499 the asserted factor lies 500 of 1001 steps along the zoom from 1 to 2.
        assertEquals(1f + 500f / 1001f, info.zoomFactor, 1e-4f)
        // outside its range the action keeps its last value
        engine.updateActionWithTime(1000)
        assertEquals(1f + 500f / 1001f, info.zoomFactor, 1e-4f)
        engine.deleteAction(id)
        assertEquals(0, engine.getActions().size)
    }
}
