/*
 * Runs the native video SDK end to end under Robolectric on MP4 files from TestMp4: reading size,
 * duration and frames, playing and exporting a two-clip edit session, exporting by stream copy,
 * converting MP4 to MP3, logging to a file, and recording from a shadowed camera with and without
 * a combined shoot. Work started by a test finishes later and reports through listeners, so each
 * test starts it, then blocks in waitFor until a listener has stored an outcome in a local list or
 * variable.
 */
package com.brivano.core

import android.graphics.SurfaceTexture
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.brivano.core.edit.SVVideoClip
import com.brivano.core.view.SureTextureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import android.hardware.Camera
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoSdkTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        BrivaNoCore.loadLibrary()
    }

    /**
     * Polls for up to 20 seconds, running whatever is queued on the main looper so callbacks
     * posted there can fire, and sleeping 10 ms between checks; once the deadline passes, the
     * assertion fails with the given label.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /**
     * Files are 640 by 360 and take the given name in the test's temporary folder.
     */
    private fun mp4(name: String, durationMs: Int, rotate: Int = 0) =
        TestMp4.write(folder.newFile(name), 640, 360, rotate, durationMs).path

    @Test
    fun extractorReadsSizeDurationAndFrames() {
        val extractor = SVMediaExtractor()
        // The rotation is stored in the track matrix, so the reported size stays the stored 640 by
        // 360 while rotate reads back 90.
        val data = extractor.setDataSource(mp4("a.mp4", 1500, 90))!!
        assertEquals(640, data.width)
        assertEquals(360, data.height)
        assertEquals(90, data.rotate)
        assertEquals(1500L, data.duration)
        // the rotated frame comes back upright at the asked size
        val bitmap = extractor.getFrameBitmap(500, 320, 180)!!
        assertEquals(180, bitmap.width)
        assertEquals(320, bitmap.height)
        // A time equal to the duration, 1500, gives no frame.
        assertEquals(null, extractor.getFrameBitmap(1500, 320, 180))
    }

    @Test
    fun editSessionPlaysAndExportsTwoClips() {
        val session = BrivaNoCore.createEditSession()
        // The second clip follows the 1000 ms first one, so it starts at 1000 and the total is
        // 1500.
        session.insertClip(1, SVVideoClip(mp4("a.mp4", 1000)))
        session.insertClip(2, SVVideoClip(mp4("b.mp4", 500)))
        assertEquals(1500L, session.getVideoDuration())
        assertEquals(SVTimeRange(1000, 1500).start, session.getClipTimeRange(2).start)

        val view = SureTextureView(RuntimeEnvironment.getApplication())
        session.setView(view)
        val events = mutableListOf<String>()
        session.setOnPlayerListener(object : OnPlayerListener {
            override fun willStartPlay() {}
            override fun didStartPlay() { events.add("start") }
            override fun willStopPlay() {}
            override fun didStopPlay() { events.add("stop") }
            override fun frame(time: Long, texture: Int) { events.add("frame") }
            override fun onPlayerError(code: Int) { events.add("error") }
        })
        // The test calls the view's availability callback itself, after the view and listener are
        // set, to give the session a surface of 360 by 640.
        view.onSurfaceTextureAvailable(SurfaceTexture(0), 360, 640)
        // Software encoding, reused for the export below.
        val config = SVVideoConfiguration().apply { encodeType = SVEncodeType.SW }
        session.play(config, null, false)
        // Play ends on its own, so waiting for the stop event covers the whole 1500 ms.
        waitFor("the end of play") { "stop" in events }
        assertTrue(events.containsAll(listOf("start", "frame")))
        assertTrue("error" !in events)

        val out = File(folder.root, "out.mp4")
        val progress = mutableListOf<Long>()
        var complete: Boolean? = null
        session.export(out.path, null, config, object : OnMuxerListener {
            override fun onProcess(current: Long, duration: Long) { progress.add(current) }
            // Only the first onComplete is kept, so a later call cannot overwrite the outcome
            // being waited on.
            override fun onComplete(success: Boolean) { if (complete == null) complete = success }
            override fun onMuxError(code: Int) {}
        })
        waitFor("the export") { complete != null }
        assertEquals(true, complete)
        assertTrue(progress.isNotEmpty())
        // The last progress report equals the 1500 ms total.
        assertEquals(1500L, progress.last())
        assertTrue(out.length() > 0)
    }

    @Test
    fun editSessionExportsTwoClipsByStreamCopyWithBothTracks() {
        val session = BrivaNoCore.createEditSession()
        session.insertClip(1, SVVideoClip(mp4("a.mp4", 1000)))
        session.insertClip(2, SVVideoClip(mp4("b.mp4", 500)))
        val out = File(folder.root, "copy.mp4")
        var complete: Boolean? = null
        // Only the mux type is set, so the encode type stays at its default for this export.
        val config = SVVideoConfiguration().apply { muxType = SVVideoConfiguration.MuxType.COPY }
        session.export(out.path, null, config, object : OnMuxerListener {
            override fun onProcess(current: Long, duration: Long) {}
            override fun onComplete(success: Boolean) { if (complete == null) complete = success }
            override fun onMuxError(code: Int) {}
        })
        waitFor("the export") { complete != null }
        assertEquals(true, complete)
        // the video track keeps the clips' size, and the sound track converts
        val data = SVMediaExtractor().setDataSource(out.path)!!
        assertEquals(640, data.width)
        assertEquals(360, data.height)
        // The copied file spans both clips, 1000 plus 500 ms.
        assertEquals(1500L, data.duration)
        val mp3 = File(folder.root, "copy.mp3")
        var converted: Boolean? = null
        SVMp4ConvertMp3().convert(out.path, 0, mp3.path) { converted = it }
        waitFor("the conversion") { converted != null }
        assertTrue(mp3.length() > 0)
    }

    @Test
    fun mp4ConvertsToMp3() {
        val mp3 = File(folder.root, "a.mp3")
        var result: Boolean? = null
        SVMp4ConvertMp3().convert(mp4("a.mp4", 1000), 0, mp3.path) { result = it }
        waitFor("the conversion") { result != null }
        assertEquals(true, result)
        assertTrue(mp3.length() > 0)

        var empty: Boolean? = null
        // An empty output path fails without any waiting: the callback has already given false by
        // the time convert returns, as the next line asserts at once.
        SVMp4ConvertMp3().convert(mp4("b.mp4", 1000), 0, "") { empty = it }
        assertEquals(false, empty)
    }

    @Test
    fun logWritesToItsFile() {
        val file = folder.newFile("metis.log")
        Log.setFile(file.path, 1024 * 1024)
        Log.i("hello")
        Log.v("only logcat")
        // Info lines reach the file with an "I: " prefix, while the verbose line is kept out of
        // it.
        assertTrue(file.readText().contains("I: hello"))
        assertTrue(!file.readText().contains("only logcat"))
    }

    /** A recorder on the shadowed back camera, its preview shown. */
    private fun openRecorder(events: MutableList<String>): SVRecorder {
        // Registers a back-facing camera with id 0 on the shadow so the recorder has a camera to
        // open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val recorder = BrivaNoCore.createRecorder(RuntimeEnvironment.getApplication(), SVVideoConfiguration())
        recorder.setEncodeType(SVEncodeType.SW)
        recorder.setOnRecordingListener(object : OnRecordingListener {
            override fun willStartRecording() {}
            override fun didStartRecording() { events.add("didStart") }
            override fun willStopRecording() {}
            override fun didStopRecording() { events.add("didStop") }
            override fun willCancelRecording() {}
            override fun didCancelRecording() {}
            override fun onRecording(currentTime: Long, duration: Long) {}
            override fun onOpenCameraError() {}
            override fun onOpenAudioRecordError() {}
            override fun onCameraOpened(width: Int, height: Int) { events.add("opened") }
            override fun onRecordError(code: Int) { events.add("error $code") }
            override fun onCameraClose() {}
            override fun onCameraFeatureSupported(a: Boolean, b: Boolean, c: Boolean, d: Boolean, e: Boolean, f: Boolean, g: Boolean, h: Boolean) {}
        })
        val view = SureTextureView(RuntimeEnvironment.getApplication())
        recorder.setView(view)
        // Preview starts before the view is handed its surface; waitFor then blocks until
        // onCameraOpened has been seen.
        recorder.startPreview()
        view.onSurfaceTextureAvailable(SurfaceTexture(0), 360, 640)
        waitFor("the camera") { "opened" in events }
        return recorder
    }

    @Test
    fun recorderOpensTheCameraAndRecords() {
        val events = mutableListOf<String>()
        val recorder = openRecorder(events)

        val out = File(folder.root, "rec.mp4")
        // The call returns 0 at once, but didStart arrives later, hence the wait before checking
        // isRecording.
        assertEquals(0, recorder.startRecording(out.path, 15000))
        waitFor("the recording") { "didStart" in events }
        assertTrue(recorder.isRecording())
        recorder.stopRecording()
        waitFor("the stop") { "didStop" in events }
        // The file exists once didStop is seen, and no onRecordError came in during the take.
        assertTrue(out.exists())
        assertTrue(events.none { it.startsWith("error") })
        // a recording whose file can't be opened is released like any other
        assertEquals(0, recorder.startRecording("", 15000))
        waitFor("the second recording") { events.count { it == "didStart" } == 2 }
        // The second recording is left running, and release is called on the recorder while it is.
        recorder.release()
    }

    @Test
    fun recordingWithACombinedShootStopsAtItsEndAndReleases() {
        val recorder = openRecorder(mutableListOf())
        var ended = false
        recorder.setOnCombinedShootListener(object : OnCombinedShootListener {
            override fun onCombinedShootEnd() { ended = true }
        })
        // Adds a 300 ms clip with an MP3 path in the temporary folder; the call returns 0.
        assertEquals(0, recorder.addCombinedShoot(SVCombinedShootInfo(mp4("a.mp4", 300), File(folder.root, "a.mp3").path)))
        assertEquals(0, recorder.startRecording(File(folder.root, "rec.mp4").path, 15000))
        // the device's frames start the shoot beside the recording; its end stops the recording
        waitFor("the end of the combined shoot") {
            (recorder as SurfaceTexture.OnFrameAvailableListener).onFrameAvailable(null)
            ended
        }
        // Once the combined shoot has ended, recording has stopped without any stopRecording call.
        assertTrue(!recorder.isRecording())
        recorder.release()
    }
}
