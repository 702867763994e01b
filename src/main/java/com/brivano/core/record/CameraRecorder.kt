/*
 * Runs a camera preview, draws it to the screen and records it in segments, all on the GL thread
 * of a SureTextureView. Camera frames land in a SurfaceTexture. Its frame-available callback sets
 * a flag and asks for a render. onDrawFrame then latches the frame and passes it through the
 * preview ImageEngineManager (or the FU path). It may composite a combined-shoot video on top,
 * then hands the result to encode and to the screen renderer. While mIsRecording is true, encode
 * feeds the video encoder, and the encoder callbacks write tracks 0 and 1 into the MP4 muxer. GL
 * work requested before the surface exists is held in request flags and replayed in
 * onSurfaceCreated.
 */
package com.brivano.core.record

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.view.OrientationEventListener
import android.view.WindowManager
import com.brinotia.camera.CameraCallback
import com.brinotia.camera.CameraCore
import com.brinotia.camera.FacingId
import com.brinotia.camera.PreviewFormat
import com.brinotia.camera.SVCamera
import com.brinotia.camera.Size
import com.brinotia.camera.Torch
import com.brinotia.image.engine.ColorType
import com.brinotia.media.encode.AudioCallback
import com.brinotia.media.encode.SVAudioEncode
import com.brinotia.media.encode.SVVideoEncode
import com.brinotia.media.encode.VideoCallback
import com.brivano.core.CameraFacingId
import com.brivano.core.DeviceInfo
import com.brivano.core.FuFaceBeautyInfo
import com.brivano.core.Log
import com.brivano.core.OnCombinedShootListener
import com.brivano.core.OnRecordingListener
import com.brivano.core.SVAudioInfo
import com.brivano.core.SVCombinedShootInfo
import com.brivano.core.SVDirectionType
import com.brivano.core.SVEncodeType
import com.brivano.core.SVFaceBeautyInfo
import com.brivano.core.SVFilterInfo
import com.brivano.core.SVRecorder
import com.brivano.core.SVRect
import com.brivano.core.SVSize
import com.brivano.core.SVTimeRange
import com.brivano.core.SVVideo
import com.brivano.core.SVVideoConfiguration
import com.brivano.core.audio.AudioRecord
import com.brivano.core.audio.AudioSetting
import com.brivano.core.context.EGLSharedContext
import com.brivano.core.context.GLThread
import com.brivano.core.context.GLViewRenderer
import com.brivano.core.edit.SVActionInfoAdapter
import com.brivano.core.edit.SVVideoClip
import com.brivano.core.image.ImageEngineManager
import com.brivano.core.jni.ActionParameters
import com.brivano.core.jni.Mp3Enc
import com.brivano.core.jni.SVCombinedShoot
import com.brivano.core.jni.SVMp4Mux
import com.brivano.core.jni.SVMusicPlay
import com.brivano.core.jni.SVRenderScreen
import com.brivano.core.util.BastTool
import com.brivano.core.util.BufferQueue
import com.brivano.core.util.FPSCounter
import com.brivano.core.util.BrivaNo
import com.brivano.core.util.Timer
import com.brivano.core.video.VideoSetting
import com.brivano.core.view.CombinedShootAdapter
import com.brivano.core.view.ExternalTextureAdapter
import com.brivano.core.view.OpenGLUtils
import com.brivano.core.view.SureTextureView
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraRecorder(private val context: Context, videoConfiguration: SVVideoConfiguration) : SurfaceTexture.OnFrameAvailableListener, CameraCallback, AudioCallback, VideoCallback, OnCombinedShootListener, SVRecorder, GLThread.OnGLContextListener, GLViewRenderer {

    val TAG = "CameraRecorder"

    /**
     * Holds the target sizes, fps and frame shape. On low-end devices init changes it in place,
     * and setDisplayResolution replaces it with another object.
     */
    internal var mVideoConfiguration: SVVideoConfiguration
    /**
     * A value of -1 means no OES texture exists. onSurfaceCreated creates it and onSurfaceDestroy
     * releases it and sets it back to -1.
     */
    private var mPreviewTextureId = -1 // 原始的纹理Id

    /**
     * Holds the last size from onSurfaceChanged. addAction refuses to run while either value is 0.
     */
    internal var mSurfaceWidth: Int = 0
    internal var mSurfaceHeight: Int = 0

    private var mFPS: FPSCounter = FPSCounter("metis")

    // GL线程
    private var mTextureView: SureTextureView? = null

    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0

    /**
     * Updated by onCameraOpened and by every preview callback. onDrawFrame and addCropAction take
     * its shorter side as width and its longer side as height.
     */
    private var mPreviewWidth: Int = 0 // 预览的实际大小，不一定等于SurfaceView的宽高
    private var mPreviewHeight: Int = 0

    /**
     * onFrameAvailable sets this and onDrawFrame clears it, both under this object's lock. As a
     * result, updateTexImage runs on the GL thread only after the camera has signalled a new
     * frame.
     */
    private var mUpdateSurface = false
    private var mSurfaceTexture: SurfaceTexture? = null // SurfaceTexture

    // 监听
    internal var mOnRecordingListener: OnRecordingListener? = null

    internal var mRecordingUrl: String? = null

    // 状态
    private var mHasSurface = false
    /**
     * mIsPreviewing blocks a second start or stop. mRequestPreview records a startPreview call
     * that came before the camera or SurfaceTexture existed, and onSurfaceCreated replays that
     * call.
     */
    private var mIsPreviewing: Boolean = false
    private var mRequestPreview: Boolean = false
    /**
     * stopRecord clears this first. That way encode and both encoder callbacks stop feeding the
     * muxer before the encoders and muxer are released.
     */
    internal var mIsRecording = false

    /**
     * The listener below writes only 0, 90, 180 or 270 here. getRealWidth and getRealHeight swap
     * the video dimensions when the value is 90 or 270.
     */
    internal var mDeviceOrientation = 0

    // 设备旋转变化
    private var mOrientationListener: OrientationListener? = null

    /**
     * Turns raw sensor angles into one of four right angles. Readings that fall between those
     * zones are ignored.
     */
    private inner class OrientationListener(context: Context) : OrientationEventListener(context) {

        override fun onOrientationChanged(orientation: Int) {
            // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device is
            // close to flat; the last known orientation is kept.
            if (orientation == -1) {
                return
            }
            // Angles within about ten degrees of a right angle snap to it. For example, 355
            // becomes 0 and 95 becomes 90. An angle such as 140 hits the final else and returns
            // early, so mDeviceOrientation keeps its previous value.
            mDeviceOrientation = if (orientation > 350 || orientation < 10) {
                0
            } else {
                if ((81 <= orientation) && (99 >= orientation)) {
                    90
                } else if ((171 <= orientation) && (189 >= orientation)) {
                    180
                } else if ((261 <= orientation) && (279 >= orientation)) {
                    270
                } else {
                    return
                }
            }
        }

    }

    private var mFrame: SVVideoConfiguration.Frame = SVVideoConfiguration.Frame.VERTICAL // 预览比例
    /**
     * Stored so that startPreview can restore the same facing after it recreates the camera.
     */
    private var mFacingId: CameraFacingId = CameraFacingId.CAMERA_FACING_BACK

    // 美颜
    private var mProcessCore: ImageEngineManager? = ImageEngineManager() // 预览
    /**
     * A second engine used only on the recording path. The software encoder converts frames
     * through it, and the record rotation action is installed on it, separate from the preview
     * effects.
     */
    private var mRecordProcessCore: ImageEngineManager? = ImageEngineManager() // 录制

    // 纹理渲染
    private var mRenderScreen: SVRenderScreen? = null // 用于渲染屏幕
    /**
     * Declared var because openFuMode replaces it. onDrawFrame draws the camera texture (or the FU
     * output) through it into an FBO.
     */
    private var mTextureAdapter: ExternalTextureAdapter = ExternalTextureAdapter(ExternalTextureAdapter.Type.RGBA, 0) // 用于预览处理前的数据
    /**
     * Used only by the software-encode branch of encode. That branch draws the frame with a 180
     * rotation before it is converted to YUV.
     */
    private val mRecordTextureAdapter: ExternalTextureAdapter = ExternalTextureAdapter(ExternalTextureAdapter.Type.YUV, 0) // 用于录制
    private var mCombinedShootAdapter: CombinedShootAdapter = CombinedShootAdapter(CombinedShootAdapter.Type.RGBA) // 用于合拍

    // 特效
    internal var mCropActionId = -1
    /**
     * Each of these ids is either a value returned by an engine's addAction or -1 when no such
     * action is installed. The add helpers delete the old id before adding a new one.
     */
    private var mRotateActionId = -1
    private var mCircleMaskActionId = -1
    private var mFilterActionId = -1
    private var mFaceBeautyActionId = -1

    private var mMirrorActionId = -1

    internal var mAudioSetting: AudioSetting = AudioSetting() // 音频参数
    /**
     * AudioRecord receives the AudioSetting object present at construction. Assigning a new object
     * to mAudioSetting later does not change what this recorder was built with.
     */
    internal val mAudioRecord: AudioRecord = AudioRecord(mAudioSetting) // 录制音频

    /**
     * The 4x4 texture transform from SurfaceTexture.getTransformMatrix. It is refreshed only in
     * the same step that latches a new frame.
     */
    private val mTextureMatrix = FloatArray(16)

    private var mActionInfoAdapter: SVActionInfoAdapter? = SVActionInfoAdapter(SVVideo())

    // 变速
    internal var mVideoSpeed = 1.0f
    // 视频录制时间
    internal var mRecDuration: Long = 0

    // Fu
    private var mFuMode = false

    /**
     * Forced to SW below API 18, both in init and in setEncodeType. encode picks the texture-input
     * or the buffer-input encoder call from this value.
     */
    var mEncodeType: SVEncodeType = SVEncodeType.HW // 默认硬编
    /**
     * Holds the id of the rotation action installed on mRecordProcessCore, not on the preview
     * engine.
     */
    private var mRecordRotateActionId = -1 // rotate

    // 背景音乐
    private var mMusicTimeList: MutableList<Long> = mutableListOf()
    private var mMusicPlay: SVMusicPlay? = null // 播放背景音乐
    /**
     * When set, stopRecord appends one music position per recorded segment, and
     * startPlayBackgroundMusic resumes from the last appended position.
     */
    internal var mMusicInfo: SVAudioInfo? = null

    // 音频处理
    internal var mSonic: Sonic = Sonic(44100, 1)

    var mAudioEncoder: SVAudioEncode? = null
    var mVideoEncoder: SVVideoEncode? = null
    var mMp3Enc: Mp3Enc? = null
    /**
     * Released and set to null in stopRecord. The encoder callbacks write into it only while
     * mIsRecording is true.
     */
    internal var mMux: SVMp4Mux? = null

    /**
     * Wall-clock milliseconds of the first encoded frame in the current segment. A value of 0
     * makes encode treat the next recorded frame as the first one and start the timer.
     */
    internal var mStartTime: Long = 0 // 录制开始时间
    /**
     * Refreshed on every recorded frame. The difference mStopTime - mStartTime is the segment's
     * wall-clock length, used for the mux duration, the music positions and the combined-shoot
     * durations.
     */
    internal var mStopTime: Long = 0 // 录制结束时间
    internal val mVideoSetting: VideoSetting = VideoSetting()

    /**
     * stopRecord quits this audio handler thread and releases the PCM queue, then sets all three
     * fields to null.
     */
    var mEncodeAudioHandler: Handler? = null
    var mEncodeAudioThread: HandlerThread? = null
    var mPcmQueue: BufferQueue? = null

    /**
     * mDropFrame is when slow-motion dropping began. mDropCount counts the encode slots passed so
     * far and is reset to 1 in stopRecord.
     */
    private var mDropFrame: Long = 0
    private var mDropCount = 1

    /**
     * Stays -1 until onSurfaceCreated creates it. While it is -1, addCombinedShoot defers the
     * start instead of building a decoder.
     */
    private var mCombinedShootDecodeTextureId = -1 // 合拍解码纹理
    private var mCombinedShootTextureAdapter: ExternalTextureAdapter = ExternalTextureAdapter() // 合拍

    // 合拍时间
    private val mCombinedShootTime: MutableList<Long> = mutableListOf()
    private var mCombinedShootInfo: SVCombinedShootInfo? = null

    private var mCombinedShootListener: OnCombinedShootListener? = null
    var mCombinedShoot: SVCombinedShoot? = null
    /**
     * Becomes true once encode has started the combined-shoot decoder for the current segment.
     * stopRecord clears it so the next segment starts the decoder again.
     */
    private var mCombinedShootStart = false

    /**
     * When a separate view is set, the combined video plays in that view, and onDrawFrame does not
     * composite it into the camera frame.
     */
    private var mCombinedShootView: SureTextureView? = null

    private var mCombinedShootWidth = 0
    private var mCombinedShootHeight = 0
    /**
     * Rotation that onDrawFrame uses when drawing the decoded combined-shoot texture.
     * startCombinedShoot turns a rotation of 0 into 180.
     */
    private var mCombinedShootRotate = 0

    /**
     * Set when addCombinedShoot is called before the decode texture exists. onSurfaceCreated
     * clears it and starts the stored request.
     */
    private var mRequestCombinedShoot = false

    // 相机
    private var mCamera: SVCamera? = null
    /**
     * The most recent preview buffer from onPreviewCallback. The FU branch of onDrawFrame needs
     * it, and that branch draws nothing until the first buffer arrives.
     */
    private var mCameraNV21Byte: ByteArray? = null
    internal var mIsLowDev = false

    private var mIsOpenFuFaceBeauty = false
    /**
     * mIsCreateFuMode makes the FU engine be created once per GL surface. mIsOpenFuFaceBeauty
     * carries a face-beauty request made before that creation into onSurfaceCreated.
     */
    private var mIsCreateFuMode = false
    internal var mTimer: Timer? = null

    init {
        // Below API 18 the recorder falls back to software encoding, and FU mode is switched off.
        if (Build.VERSION.SDK_INT < 18) {
            mEncodeType = SVEncodeType.SW
            mFuMode = false
        }

        mProcessCore?.setContext(context)

        // This must run before the low-end branch, because that branch scales sizes by the screen
        // ratio.
        getDefaultScreenAndDensity()
        mIsLowDev = DeviceInfo.IsLowDistribution()
        mVideoConfiguration = videoConfiguration
        // Example with a 1080x1920 screen: the video becomes 480x854 (854*1080/1920, truncated),
        // and the preview becomes 960x540 (540*1920/1080).
        if (mIsLowDev) {
            mVideoConfiguration.setVideoHeight(854)
            mVideoConfiguration.setVideoWidth(854 * mScreenWidth / mScreenHeight)
            mVideoSetting.setPreviewHeight(540)
            mVideoSetting.setPreviewWidth(540 * mScreenHeight / mScreenWidth)
        }
        // The camera starts on the back facing. setCamera and toggleCamera change the facing
        // later.
        mCamera = CameraCore.createCamera1(context, this)
        mCamera?.setFacing(FacingId.CAMERA_FACING_BACK)

        // Each timer update becomes a progress callback. When the timer reaches the duration given
        // in encode, it stops recording.
        mTimer = Timer(object : Timer.OnTimerListener {
            override fun update(timer: Timer, pass: Long) {
                onRecording(pass, timer.getDuration())
            }

            override fun end(timer: Timer) {
                stopRecording()
            }
        }, 20)

        mAudioRecord.setOnAudioRecordListener(CameraRecorderAudioListener(this))
    }

    /**
     * 选择摄像头预览尺寸
     */
    override fun onPreviewSizeSelected(sizes: List<Size>): Size {
        // The target takes the long side as width and the short side as height. The method first
        // finds the smallest width distance, then picks the size with the nearest height among the
        // sizes at that width distance. For a 1280x720 target with 1920x1080, 1280x960 and
        // 1280x720 offered, it returns 1280x720. An empty list returns Size(0, 0).
        var previewSize = Size(0, 0)
        val width: Int
        val height: Int
        if (mIsLowDev) {
            width = max(mVideoSetting.getPreviewWidth(), mVideoSetting.getPreviewHeight())
            height = min(mVideoSetting.getPreviewWidth(), mVideoSetting.getPreviewHeight())
        } else {
            width = max(mVideoConfiguration.getDisplayWidth(), mVideoConfiguration.getDisplayHeight())
            height = min(mVideoConfiguration.getDisplayWidth(), mVideoConfiguration.getDisplayHeight())
        }
        for (size in sizes) {
            var minDistance = Double.MAX_VALUE
            for (s in sizes) {
                if (abs(s.getWidth() - width).toDouble() < minDistance) {
                    minDistance = abs(s.getWidth() - width).toDouble()
                }
            }
            var minHeightDistance = Double.MAX_VALUE
            for (s in sizes) {
                // 宽度最接近时
                if (abs(s.getWidth() - width) == minDistance.toInt()) {
                    // The strict < keeps the first of several equally near heights.
                    if (abs(s.getHeight() - height).toDouble() < minHeightDistance) {
                        minHeightDistance = abs(s.getHeight() - height).toDouble()
                        previewSize = s
                    }
                }
            }
        }
        return previewSize
    }

    /**
     * 选择摄像头帧率
     *
     * @param fpsRange list of supported preview frame rates as arrays of [minimum, maximum], i.e. [15000, 30000] for 15 to 30 fps
     */
    override fun onPreviewFpsSelected(fpsRange: List<IntArray>): IntArray {
        // Starts from the first range. Only ranges that contain 30000 can replace it, and the one
        // whose two ends sum nearest to 30000 wins. For example, [15000, 30000] scores 15000 and
        // [30000, 30000] scores 0, so the latter is returned. If no range contains 30000, the
        // first range is returned. The list must not be empty.
        var max = fpsRange[0]
        var target = abs(max[0] - 30 * 1000) + abs(max[1] - 30 * 1000)
        for (range in fpsRange) {
            if (range[0] <= 30 * 1000 && range[1] >= 30 * 1000) {
                val distance = abs(range[0] - 30 * 1000) + abs(range[1] - 30 * 1000)
                if (distance < target) {
                    target = distance
                    max = range
                }
            }
        }
        return max
    }

    override fun onFocusModeSelected(modes: List<String>): String {
        // Preference order is continuous picture, auto, continuous video, fixed, then infinity.
        // Otherwise the first reported mode is used, so the list must not be empty.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return Camera.Parameters.FOCUS_MODE_AUTO
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            return Camera.Parameters.FOCUS_MODE_FIXED
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            return Camera.Parameters.FOCUS_MODE_INFINITY
        }
        return modes[0]
    }

    override fun onCameraFeatureSupported(autoExposureLockSupported: Boolean, autoWhiteBalanceLockSupported: Boolean, smoothZoomSupported: Boolean, videoSnapshotSupported: Boolean, videoStabilizationSupported: Boolean, zoomSupported: Boolean, focusSupported: Boolean, flashSupported: Boolean) {
        // The flags are bundled into one callback object and posted through BrivaNo.callback.
        // Nothing is posted when no listener is set.
        mOnRecordingListener?.run { BrivaNo.callback(CameraFeatureSupportedCallback(this, autoExposureLockSupported, autoWhiteBalanceLockSupported, smoothZoomSupported, videoSnapshotSupported, videoStabilizationSupported, zoomSupported, focusSupported, flashSupported)) }
    }

    override fun onPreviewCallback(data: ByteArray, previewWidth: Int, previewHeight: Int, format: PreviewFormat) {
        // Only the newest buffer is kept, whatever its format. onDrawFrame reads it later on the
        // GL thread.
        mCameraNV21Byte = data

        mPreviewWidth = previewWidth
        mPreviewHeight = previewHeight
    }

    /**
     * 相机开启回调
     */
    override fun onCameraOpened(previewWidth: Int, previewHeight: Int) {
        mPreviewWidth = previewWidth
        mPreviewHeight = previewHeight

        Log.i("CameraRecord opened width = $previewWidth height = $previewHeight")

        BrivaNo.callback {
            mOnRecordingListener?.onCameraOpened(previewWidth, previewHeight)
        }

        // The actions are rebuilt on the GL thread because the crop fractions depend on the
        // preview size that just arrived. If no view has been set, nothing is queued.
        mTextureView?.queueEvent {
            addAction()
            if (mCropActionId != -1) {
                addCropAction() // 重新加入裁剪
            }
        }
    }

    override fun onCameraClosed() {
        Log.i("CameraRecord camera close")
        BrivaNo.callback {
            mOnRecordingListener?.onCameraClose()
        }
    }

    /**
     * Called from onDrawFrame on the GL thread. The first recorded frame starts the timer with
     * mRecDuration / mVideoSpeed. For example, after setVideoSpeed(2) mVideoSpeed is 0.5, so a
     * 15000 ms limit allows 30000 ms of capture.
     */
    @Synchronized
    private fun encode(textureId: Int, width: Int, height: Int) {

        if (mIsRecording) {
            if (mStartTime == 0L) {
                Log.i("$TAG encode: timer starts")
                mTimer?.start((mRecDuration / mVideoSpeed).toLong())
                mStartTime = System.currentTimeMillis()
            }
            mStopTime = System.currentTimeMillis()

            // The combined-shoot decoder is started once per segment, on that segment's first
            // recorded frame. Its speed is set to match the recording.
            if (!mCombinedShootStart) {
                mCombinedShootStart = true
                if (mCombinedShootInfo != null) {
                    if (mCombinedShoot?.isAudioPlaying() == true) {
                        mCombinedShoot?.resume()
                    }
                    mCombinedShoot?.setSpeed(mVideoSpeed)
                    mCombinedShoot?.startCombinedShoot()
                }
            }
        }

        // A textureId of 0 means no frame was produced (for example, FU mode before the first
        // buffer), so the frame is not encoded.
        if (mIsRecording && textureId > 0) {
            val drop: Boolean
            // Slow motion keeps one frame per slot of 1000 / fps / mVideoSpeed ms. At fps 30 and
            // mVideoSpeed 0.5, a slot is about 66 ms. Frames at 0 ms and 70 ms are kept (70
            // crosses 66 and moves mDropCount to 2). A frame at 33 ms is dropped, and so is one at
            // 100 ms, which is below 132.
            if (mVideoSpeed < 1) {
                val duration = 1000 / mVideoConfiguration.getFps().getValue() / mVideoSpeed
                if (mDropFrame == 0L) {
                    mDropFrame = System.currentTimeMillis()
                }
                val frameTime = System.currentTimeMillis() - mDropFrame
                if (frameTime < duration * mDropCount) {
                    // 落帧时间大于0
                    drop = frameTime != 0L
                } else {
                    mDropCount++
                    drop = false
                }
            } else {
                drop = false
            }
            if (!drop) {
                // The hardware encoder takes the texture directly. The software path first renders
                // to an FBO, then reads the frame back as a YUV buffer at the recording size.
                if (mEncodeType == SVEncodeType.HW) {
                    // The timestamp is wall-clock milliseconds since mStartTime, so dropped frames
                    // leave gaps rather than shifting later frames.
                    mVideoEncoder?.encodeVideo(textureId, System.currentTimeMillis() - mStartTime)
                } else {
                    val recordWidth = mVideoSetting.getVideoWidth()
                    val recordHeight = mVideoSetting.getVideoHeight()
                    val recordTextureId = mRecordTextureAdapter.drawToFboTexture(textureId, 180, null, ExternalTextureAdapter.Type.RGBA)

                    var frame: ByteArray? = null
                    mRecordProcessCore?.let {
                        // The frame is converted from RGBA to YUV. If mRecordProcessCore is null,
                        // frame stays null and no frame is encoded.
                        frame = it.processToBuffer(recordTextureId, width, height, recordWidth, recordHeight, ColorType.RGBA, ColorType.YUV)
                    }
                    frame?.let {
                        mVideoEncoder?.encodeVideo(it, System.currentTimeMillis() - mStartTime)
                    }
                }
            }
        }
    }

    // 流程1 摄像头帧数据更新
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // This callback can arrive on any thread. It only sets the flag under the lock and
        // requests a render, which leaves updateTexImage to the GL thread in onDrawFrame.
        synchronized(this) {
            mUpdateSurface = true
        }
        mTextureView?.requestRender()
    }

    override fun videoEncodeCallback(h264: ByteArray?) {
        if (mIsRecording && (h264 != null)) {
            // Track 0 receives video and track 1 receives audio. Output that arrives after
            // mIsRecording turns false is discarded.
            mMux?.writeSimpleData(0, h264)
        }
    }

    override fun audioEncodeCallback(aac: ByteArray?) {
        if (mIsRecording && (aac != null)) {
            mMux?.writeSimpleData(1, aac)
        }
    }

    /**
     * 设置编码方式
     */
    override fun setEncodeType(type: SVEncodeType) {
        Log.i("CameraRecord setEncodeType = $type")
        // The requested type is overridden to SW below API 18, the same as in init.
        mEncodeType = if (Build.VERSION.SDK_INT < 18) SVEncodeType.SW else type
    }

    override fun getVideoConfiguration(): SVVideoConfiguration {
        return mVideoConfiguration
    }

    override fun setView(view: Any) {
        // Any view other than a SureTextureView is silently ignored. In that case no GL callbacks
        // arrive and queued GL work never runs.
        if (view !is SureTextureView) {
            return
        }
        view.setRender(this)
        view.setOnGLContextListener(this)
        mTextureView = view
    }

    /**
     * Called from onSurfaceDestroy. It frees the FBO adapters and both engines' GL state, which
     * onSurfaceCreated rebuilds through setup.
     */
    private fun releaseOpenGLResource() {

        mTextureAdapter.destroy()
        mRecordTextureAdapter.destroy()
        mCombinedShootAdapter.destroy()

        mProcessCore?.onSurfaceDestroy()
        mProcessCore?.release()

        mRecordProcessCore?.release()
    }

    override fun onCreateGLContext(eglContext: EGLSharedContext?) {
    }

    override fun onDestroyGLContext() {
    }

    override fun onSurfaceCreated() {
        Log.i("$TAG onSurfaceCreated")

        mRenderScreen = SVRenderScreen()
        // Two OES textures are created: one for the camera and one for the combined-shoot decoder.
        // Only the camera texture backs the SurfaceTexture whose frames trigger rendering.
        mPreviewTextureId = OpenGLUtils.getExternalOESTextureID()
        mCombinedShootDecodeTextureId = OpenGLUtils.getExternalOESTextureID()
        mSurfaceTexture = SurfaceTexture(mPreviewTextureId)
        mSurfaceTexture?.setOnFrameAvailableListener(this)


        mHasSurface = true
        // Replays a startPreview call that returned early because the SurfaceTexture did not exist
        // yet.
        if (mRequestPreview) {
            startPreview()
        }

        mProcessCore?.setup()
        mRecordProcessCore?.setup()

        // The FU engine is created once per surface. A face-beauty request made before this point
        // is applied right after creation.
        if (mFuMode && !mIsCreateFuMode) {
            mProcessCore?.createFUImageEngine()
            mProcessCore?.onSurfaceCreated()
            if (mIsOpenFuFaceBeauty) {
                mProcessCore?.setFaceBeauty(mIsOpenFuFaceBeauty)
            }
            mIsCreateFuMode = true
        }

        if (mRequestCombinedShoot) {
            // The flag is cleared before posting, so each deferred request starts at most once.
            mRequestCombinedShoot = false
            // The deferred combined shoot is started through BrivaNo.callback, not inline in
            // this method.
            BrivaNo.callback { mCombinedShootInfo?.run { startCombinedShoot(mCombinedShootView, this) } }
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        Log.i("$TAG onSurfaceChanged width = $width height = $height")

        // Every renderer and adapter must know the view size before the next onDrawFrame,
        // otherwise they draw at a stale size.
        mRenderScreen?.setViewSize(width, height)
        mCamera?.setViewSize(width, height)

        mTextureAdapter.setViewSize(width, height)
        mRecordTextureAdapter.setViewSize(width, height)
        mCombinedShootAdapter.setViewSize(width, height)
        mCombinedShootTextureAdapter.setViewSize(width, height)

        mSurfaceWidth = width
        mSurfaceHeight = height

        // The actions are applied here because addAction returns early until both surface
        // dimensions are non-zero.
        addAction()
    }

    override fun onSurfaceDestroy() {
        Log.i("$TAG onSurfaceDestroy")

        mHasSurface = false

        // The ids are reset to -1 so that later calls see no texture. In particular,
        // addCombinedShoot defers again until the next onSurfaceCreated.
        if (mCombinedShootDecodeTextureId != -1) {
            OpenGLUtils.releaseExternalOESTexture(mCombinedShootDecodeTextureId)
            mCombinedShootDecodeTextureId = -1
        }

        if (mPreviewTextureId != -1) {
            OpenGLUtils.releaseExternalOESTexture(mPreviewTextureId)
            mPreviewTextureId = -1
        }

        // The listener is detached before release so that no frame callback reaches this object
        // after the texture is gone.
        mSurfaceTexture?.setOnFrameAvailableListener(null)
        mSurfaceTexture?.release()
        mSurfaceTexture = null

        releaseOpenGLResource()

        mRenderScreen?.release()
        // Cleared so that the next onSurfaceCreated creates the FU engine again for the new
        // context.
        mIsCreateFuMode = false
    }

    override fun onDrawFrame() {
        synchronized(this) {
            if (mUpdateSurface) {
                mSurfaceTexture?.updateTexImage()
                mSurfaceTexture?.getTransformMatrix(mTextureMatrix)
                mUpdateSurface = false
            }
        }

        // 取宽高用于矩阵计算（与旋转矩阵的宽高值计算无关）
        val aspectWidth = min(mPreviewWidth, mPreviewHeight)
        // For example, a 1280x720 preview gives a 720-wide, 1280-high working size for all
        // processing below.
        val aspectHeight = max(mPreviewWidth, mPreviewHeight)

        mTextureAdapter.setTextureAspectRatio(aspectWidth, aspectHeight, 0)

        // 增加矩阵变换
        var textureId = 0
        // Without FU, the OES frame is drawn into an RGBA FBO using the SurfaceTexture matrix. The
        // engine runs only when it has at least one action installed.
        if (!mFuMode) {

            textureId = mTextureAdapter.drawToFboTexture(mPreviewTextureId, 0, mTextureMatrix, ExternalTextureAdapter.Type.OES)
            val actions = mProcessCore?.getActions()
            if (!actions.isNullOrEmpty()) {
                mProcessCore?.updateActionWithTime(1000)
                textureId = mProcessCore?.process(textureId, aspectWidth, aspectHeight, aspectWidth, aspectHeight, ColorType.RGBA, ColorType.RGBA) ?: 0
            }

        } else {
            // The FU engine takes both the NV21 buffer and the camera texture. Until a buffer
            // arrives, textureId stays 0 and nothing is processed for that frame.
            val cameraNV21Byte = mCameraNV21Byte
            if (cameraNV21Byte != null) {
                val fuTextureId = mProcessCore?.FuDrawFrame(cameraNV21Byte, mPreviewTextureId, mPreviewWidth, mPreviewHeight)
                        ?: 0
                // If FU returned the camera texture itself, it is still an OES texture. Any other
                // id is treated as RGBA.
                textureId = mTextureAdapter.drawToFboTexture(fuTextureId, 0, mTextureMatrix, if (fuTextureId == mPreviewTextureId) ExternalTextureAdapter.Type.OES else ExternalTextureAdapter.Type.RGBA)
            }
        }

        // Compositing happens only when a decoder exists and no separate combined-shoot view was
        // given. If the decode draw returns -1, the camera frame is used alone.
        if (mCombinedShoot != null && mCombinedShootView == null) {
            val adapter = mCombinedShootAdapter
            val decodeTextureId = mCombinedShootTextureAdapter.drawToFboTexture(mCombinedShootDecodeTextureId, mCombinedShootRotate, null, ExternalTextureAdapter.Type.OES)
            if (decodeTextureId != -1) {
                textureId = adapter.drawCombinedShoot(textureId, aspectWidth, aspectHeight, null, decodeTextureId, mCombinedShootWidth, mCombinedShootHeight)
            }
        }

        // The recorder encodes the same composited texture that is drawn to the screen.
        encode(textureId, aspectWidth, aspectHeight)

        mRenderScreen?.draw(textureId, mSurfaceWidth, mSurfaceHeight)
    }

    override fun setOnRecordingListener(l: OnRecordingListener) {
        mOnRecordingListener = l
    }

    /**
     * When the combined video ends, recording stops first, and then the external listener is told.
     */
    override fun onCombinedShootEnd() {
        stopRecording()
        mCombinedShootListener?.onCombinedShootEnd()
    }

    /**
     * Returns -1006 for an empty path or a missing file. Otherwise it returns 0, whether or not a
     * decoder could be built.
     */
    private fun startCombinedShoot(view: Any?, info: SVCombinedShootInfo): Int {
        val path = info.getPath()
        if (path == null || path.isEmpty()) {
            Log.e("$TAG startCombinedShoot path == null")
            return -1006
        } else {
            val file = File(path)
            if (!file.exists()) {
                Log.e("$TAG startCombinedShoot file no exist")
                return -1006
            }
        }

        val action = SVVideoClip(path)

        // 获取旋转角度
        val rotateDegree = action.getRotate()
        // 使视频宽高始终相同方向
        val w = if (rotateDegree == 0 || rotateDegree == 180) action.getWidth() else action.getHeight()
        // For a 90 or 270 rotation, width and height are swapped. A 1920x1080 clip rotated 90 is
        // stored as 1080x1920, so both dimensions follow the same orientation as the preview.
        val h = if (rotateDegree == 0 || rotateDegree == 180) action.getHeight() else action.getWidth()

        mCombinedShootWidth = w
        mCombinedShootHeight = h
        mCombinedShootRotate = action.getRotate()

        // A rotation of 0 is stored as 180 for the decode draw in onDrawFrame. Other rotations are
        // kept as the clip reports them.
        if (action.getRotate() == 0) {
            mCombinedShootRotate = 180
        }

        Log.i("$TAG startCombinedShoot path = ${info.getPath()}")

        // Any previous decoder is stopped and released before a new one replaces it.
        mCombinedShoot?.stop()
        mCombinedShoot?.release()

        // A decoder is built only while the view has a current EGL context, sharing it with the
        // decode texture. Without one, mCombinedShoot stays null.
        if (mTextureView != null && mTextureView?.getCurrentEGLContext() != null) {
            mCombinedShoot = SVCombinedShoot(view, this, mTextureView?.getCurrentEGLContext(), mCombinedShootDecodeTextureId, info)
            mCombinedShoot?.decodeFrame()
        }

        return 0
    }

    override fun setOnCombinedShootListener(l: OnCombinedShootListener) {
        mCombinedShootListener = l
    }

    /**
     * 添加合拍视频
     */
    override fun addCombinedShoot(view: Any?, info: SVCombinedShootInfo): Int {

        // A non-SureTextureView argument leaves mCombinedShootView untouched. In that case
        // onDrawFrame composites the video only if no view was stored earlier.
        if (view is SureTextureView) {
            mCombinedShootView = view
        }

        mCombinedShootInfo = info

        // Before onSurfaceCreated the request is stored and 0 is returned. The real start result
        // is then never reported to the caller.
        return if (mCombinedShootDecodeTextureId == -1) {
            mRequestCombinedShoot = true
            0
        } else {
            startCombinedShoot(view, info)
        }

    }

    override fun addCombinedShoot(info: SVCombinedShootInfo): Int {
        return addCombinedShoot(null, info)
    }

    override fun isRecording(): Boolean {
        return mIsRecording
    }

    /**
     * May be called before the GL surface exists. In that case it only records the request.
     */
    override fun startPreview() {
        Log.i("$TAG startPreview")
        if (mIsPreviewing) {
            Log.e("$TAG already start preview")
            return
        }

        if (mCamera == null || mSurfaceTexture == null) {
            Log.e("$TAG mCamera == null")
            mRequestPreview = true
            return
        }

        val success = mSurfaceTexture?.let {

            // If starting fails, the camera is recreated with the remembered facing and started
            // once more. That second attempt's result decides success.
            val openSuccess = mCamera?.start(it)
            if (openSuccess != true) {
                if (mSurfaceTexture != null) {
                    mCamera = CameraCore.createCamera1(context, this)
                    setCamera(mFacingId)
                    return@let mCamera?.start(it) ?: false
                }
            }

            openSuccess
        } ?: false

        // mIsPreviewing is set even when both attempts fail. The failure is reported only as error
        // -1003 through the listener.
        mIsPreviewing = true
        mRequestPreview = false

        if (!success) {
            BrivaNo.callback { mOnRecordingListener?.onRecordError(-1003) }
        }
    }

    override fun stopPreview() {
        Log.i("$TAG stopPreview")
        if (!mIsPreviewing) {
            Log.e("$TAG stopPreview is not previewing")
            return
        }
        // The camera is stopped after the flags are cleared, so a deferred request is not replayed
        // later.
        mRequestPreview = false
        mIsPreviewing = false

        mCamera?.stop()
    }

    /**
     * mVideoSpeed stores the reciprocal. Passing 2 stores 0.5, which encode uses for frame
     * dropping and stopRecord uses to scale the mux duration. Sonic receives the caller's value,
     * while the music player receives the reciprocal.
     */
    override fun setVideoSpeed(videoSpeed: Float) {
        Log.i("$TAG setVideoSpeed videoSpeed = $videoSpeed")
        this.mVideoSpeed = 1f / videoSpeed
        mSonic.setSpeed(videoSpeed)
        mMusicPlay?.setSpeed(mVideoSpeed)
    }

    /**
     * Returns the stored reciprocal rather than the last argument. After setVideoSpeed(2), this
     * returns 0.5.
     */
    override fun getVideoSpeed(): Float {
        return mVideoSpeed
    }

    /**
     * The sample rate, channel count and bit rate come from mAudioSetting. On a negative result
     * the encoder is stopped, released and set to null, and the negative value is returned.
     */
    override fun startMp3Enc(outPath: String): Int? {
        Log.i("$TAG startMp3Enc " + outPath)
        mMp3Enc = Mp3Enc()
        val result = mMp3Enc?.open(mAudioSetting.getSampleRate(), mAudioSetting.getChannelCount(), 16, mAudioSetting.getBitRate(), outPath) ?: -1
        if (result < 0) {
            Log.i("CameraRecorder, mp3 enc open failed")
            mMp3Enc?.stop()
            mMp3Enc?.release()
            mMp3Enc = null
        }
        return result
    }

    override fun stopMp3Enc() {
        Log.i("$TAG stopMp3Enc")
        mMp3Enc?.stop()
        mMp3Enc?.release()
        mMp3Enc = null
    }

    /**
     * Returns -1000 when already recording and -1002 when BastTool reports too little space. The
     * actual start runs later on the GL thread through StartRecordingTask.
     */
    @Synchronized
    override fun startRecording(url: String, duration: Long): Int {
        Log.i("$TAG startRecording path = $url duration = $duration")
        if (mIsRecording) {
            return -1000
        }
        mRecDuration = duration
        mRecordingUrl = url

        if (mRecordingUrl == null) {
            return -1001
        }

        if (!BastTool.spaceEnough()) {
            return -1002
        }

        // If no view has been set, nothing is queued and 0 is still returned.
        mTextureView?.queueEvent(StartRecordingTask(this))

        return 0
    }

    /**
     * The background-music argument is not used. Music comes only from setBackgroundMusic.
     */
    @Synchronized
    override fun startRecording(url: String, duration: Long, backgroundMusic: String): Int {
        return startRecording(url, duration)
    }

    /**
     * The order is: the will-stop callback, then teardown, then the segment duration is recorded
     * for combined shoot, then the did-stop callback.
     */
    @Synchronized
    override fun stopRecording() {
        if (!mIsRecording) {
            Log.e("$TAG stopRecording not start")
            return
        }

        willStopRecording()

        stopRecord()

        if (mCombinedShoot != null) {
            // Stores the segment's wall-clock length so that deleteRecord can rewind the combined
            // video to where a deleted segment began.
            mCombinedShootTime.add(mStopTime - mStartTime)
        }

        didStopRecording()
    }

    /**
     * Tears down the recording the same way as stopRecording, then deletes the output file at
     * mRecordingUrl. It does not record a combined-shoot duration.
     */
    @Synchronized
    override fun cancelRecording() {
        // 需要停止音乐和录屏
        if (mIsRecording) {
            Log.i("$TAG cancelRecording")
            willCancelRecording()

            stopRecord()

            val file = File(mRecordingUrl)
            if (file.exists()) {
                file.delete()
            }

            didCancelRecording()
        }
    }

    /**
     * Negative indexes are ignored. Exceptions from the music player or decoder are caught and
     * only printed.
     */
    @Synchronized
    override fun deleteRecord(index: Int) {
        if (index < 0) {
            return
        }
        try {
            Log.i("$TAG deleteRecord index = $index")
            //音乐时间
            if (!mMusicTimeList.isEmpty() && (index in 0 until mMusicTimeList.size)) {
                // Removes the music position stored for that segment. If a player exists, it seeks
                // to that position, bounded by the music range's end or Long.MAX_VALUE.
                val time = mMusicTimeList.removeAt(index)
                if (mMusicPlay != null) {

                    val end = mMusicInfo?.run { getTimeRange()?.run { getEnd() } } ?: Long.MAX_VALUE
                    mMusicPlay?.seek(time, end)
                }
            }
            //合拍时间
            if (!mCombinedShootTime.isEmpty() && index < mCombinedShootTime.size) {
                // Sums the durations of the segments before the deleted one. For durations [3000,
                // 2000, 4000], deleting index 2 sets the decoder's range to start at 5000. That
                // duration is then removed and a frame is decoded.
                var time: Long = 0
                for ((i, it) in mCombinedShootTime.withIndex()) {
                    if (i < index) {
                        time += it
                    }
                }
                mCombinedShoot?.setTimeRange(time, Long.MAX_VALUE)
                mCombinedShootTime.removeAt(index)
                mCombinedShoot?.decodeFrame()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only for a non-empty path that names an existing file.
     */
    private fun checkBackgroundMusic(path: String?): Boolean {
        return if (path == null || path.isEmpty()) {
            false
        } else {
            val file = File(path)
            file.exists()
        }
    }

    /**
     * Shared by stopRecording, cancelRecording and release. Recording is switched off first, then
     * music, the timer, MP3, audio capture, encoders and muxer are stopped in turn.
     */
    private fun stopRecord() {
        Log.i("$TAG stopRecord")
        mIsRecording = false

        if (mMusicInfo != null && mMusicInfo?.getAudioPath() != null) {
            stopPlayBackgroundMusic()
        }

        mTimer?.stop()

        mMp3Enc?.stop()
        mMp3Enc?.release()
        mMp3Enc = null

        mAudioRecord.stop()
        mVideoEncoder?.stopEncode()
        mAudioEncoder?.stopEncode()

        mAudioEncoder?.release()
        mVideoEncoder?.release()

        // The muxer is given the segment length scaled by mVideoSpeed. A 10000 ms segment at
        // mVideoSpeed 0.5 is finalised as 5000.
        mMux?.stop(((mStopTime - mStartTime) * mVideoSpeed).toLong())
        mMux?.release()
        mMux = null

        // 释放线程
        mEncodeAudioThread?.quit()
        if (Build.VERSION.SDK_INT >= 18) {
            mEncodeAudioThread?.quitSafely()
        }
        mEncodeAudioThread = null
        mEncodeAudioHandler = null

        // 释放队列
        mPcmQueue?.release()
        mPcmQueue = null

        if (mRecordRotateActionId != -1) {
            mRecordProcessCore?.deleteAction(mRecordRotateActionId)
            mRecordRotateActionId = -1
        }

        mCombinedShootStart = false
        if (mCombinedShootInfo != null) {
            mCombinedShoot?.paused()
        }

        // Music positions are cumulative. With a range starting at 5000 and segments of 3000 and
        // 2000 ms, the list becomes [8000, 10000].
        mMusicInfo?.run {
            val time = mStopTime - mStartTime
            if (mMusicTimeList.isEmpty()) {
                mMusicTimeList.add(time + getTimeRange().getStart())
            } else {
                mMusicTimeList.add(time + mMusicTimeList.last())
            }
        }

        // Only the drop counter is reset here. mDropFrame keeps its value.
        mDropCount = 1
    }

    /**
     * Opens the music with the player set to the current speed. The first segment starts at the
     * range start, and later segments start at the last stored position. Errors are logged and
     * swallowed.
     */
    internal fun startPlayBackgroundMusic() {
        try {
            Log.i("CameraRecord start play music path = ${mMusicInfo?.getAudioPath()} speed = $mVideoSpeed")

            mMusicPlay?.setSpeed(mVideoSpeed)

            mMusicInfo?.run {

                getAudioPath()?.let {
                    val startTime = if (mMusicTimeList.isEmpty()) {
                        getTimeRange().getStart()
                    } else {
                        mMusicTimeList.last()
                    }
                    mMusicPlay?.open(it, startTime)
                }

                mMusicPlay?.start()
            }
        } catch (e: Exception) {
            Log.e("$TAG start play background music error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Closes the player but keeps it, so setBackgroundMusic and later segments can reopen it.
     */
    private fun stopPlayBackgroundMusic() {
        try {
            Log.i("$TAG stopPlayBackground music")
            mMusicPlay?.close()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("$TAG stop play music error: ${e.message}")
        }
    }

    /**
     * Changes only the facing. Unlike toggleCamera, it does not restart the preview.
     */
    override fun setCamera(facingId: CameraFacingId) {
        Log.i("$TAG setCamera id = $facingId")
        mFacingId = facingId
        mCamera?.setFacing(if (facingId == CameraFacingId.CAMERA_FACING_BACK) FacingId.CAMERA_FACING_BACK else FacingId.CAMERA_FACING_FRONT)
    }

    /**
     * Reports back-facing when there is no camera or the camera reports no facing.
     */
    override fun getCamera(): CameraFacingId {
        val facing = mCamera?.getFacing()
        return facing?.let {
            if (it == FacingId.CAMERA_FACING_BACK) CameraFacingId.CAMERA_FACING_BACK else CameraFacingId.CAMERA_FACING_FRONT
        } ?: CameraFacingId.CAMERA_FACING_BACK
    }

    /**
     * The preview is stopped before the facing changes and started again afterwards, so the new
     * camera opens against the same SurfaceTexture.
     */
    override fun toggleCamera() {
        val id = if (mCamera?.getFacing() == FacingId.CAMERA_FACING_FRONT) FacingId.CAMERA_FACING_BACK else FacingId.CAMERA_FACING_FRONT
        Log.i("$TAG toggleCamera id = $id")
        mFacingId = if (id == FacingId.CAMERA_FACING_FRONT) CameraFacingId.CAMERA_FACING_FRONT else CameraFacingId.CAMERA_FACING_BACK
        stopPreview()
        mCamera?.setFacing(id)
        startPreview()
    }

    override fun torchOn() {
        Log.i("$TAG torchOn")
        mCamera?.setTorch(Torch.ON)
    }

    override fun torchOff() {
        Log.i("$TAG torchOff")
        mCamera?.setTorch(Torch.OFF)
    }

    /**
     * The value is a fraction of the maximum zoom. 1.0 gives the maximum, and 0.5 with a maximum
     * of 60 gives 30. The product is truncated to Int.
     */
    @Throws(CameraAccessException::class)
    override fun zoom(zoom: Float) {
        Log.i("$TAG zoom = $zoom")
        var tempZ = 0f
        if (zoom == 1.0f) {
            tempZ = mCamera?.getMaxZoom()?.toFloat() ?: 0f
        } else {
            tempZ = (mCamera?.getMaxZoom() ?: 0) * zoom
        }

        mCamera?.setZoom(tempZ.toInt())
    }

    /**
     * 0 maps to the minimum ISO and 1 to the maximum. Any other value scales the maximum, so 0.5
     * with a maximum of 1600 gives 800, regardless of the minimum.
     */
    override fun iso(iso: Float) {
        Log.i("$TAG iso = $iso")
        var tempIso = 0
        if (iso == 1.0f) {
            tempIso = mCamera?.getMaxIso() ?: 0
        } else if (iso == 0.0f) {
            tempIso = mCamera?.getMinIso() ?: 0
        } else {
            tempIso = ((mCamera?.getMaxIso() ?: 0) * iso).toInt()
        }

        mCamera?.setIso(tempIso)
    }

    override fun focus(x: Float, y: Float) {
        Log.i("$TAG focus x = $x y = $y")
        mCamera?.focus(x, y)
    }

    /**
     * Runs on the GL thread. It removes the previous filter action and adds the new one over the
     * range 0 to Long.MAX_VALUE. A null info or a missing view changes nothing.
     */
    @Synchronized
    override fun setFilter(info: SVFilterInfo?) {
        info?.run {
            mTextureView?.queueEvent {
                mProcessCore?.deleteAction(mFilterActionId)
                mFilterActionId = -1

                mActionInfoAdapter?.createAction(this, SVTimeRange(0, Long.MAX_VALUE))?.run {
                    mFilterActionId = mProcessCore?.addAction(this) ?: 0
                }
            }
        }
    }

    /**
     * Replaces the face-beauty action the same way setFilter replaces filters, also on the GL
     * thread.
     */
    override fun setFaceBeauty(info: SVFaceBeautyInfo?) {
        info?.run {
            mTextureView?.queueEvent {
                mProcessCore?.deleteAction(mFaceBeautyActionId)
                mFaceBeautyActionId = -1
                mActionInfoAdapter?.createAction(this, SVTimeRange(0, Long.MAX_VALUE))?.run {
                    mFaceBeautyActionId = mProcessCore?.addAction(this) ?: 0
                }
            }
        }

    }

    /**
     * 开启FUMode
     */
    override fun openFuMode(fuMode: Boolean) {
        // The adapter is recreated so that its input type matches the mode. In FU mode the adapter
        // is built with RGBA; otherwise it is built with OES.
        Log.i("$TAG openFuMode $fuMode")
        mFuMode = fuMode

        mTextureAdapter.destroy()

        val type: ExternalTextureAdapter.Type
        if (mFuMode) {
            type = ExternalTextureAdapter.Type.RGBA
        } else {
            type = ExternalTextureAdapter.Type.OES
        }

        mTextureAdapter = ExternalTextureAdapter(type, 0)
    }

    /**
     * 设置FU效果
     */
    override fun setFuEffect(effectPath: String) {
        Log.i("$TAG setFuEffect: $effectPath")
        mProcessCore?.setEffect(effectPath)
    }

    /**
     * 设置FU滤镜
     *
     * @param filterName 滤镜名称
     */
    override fun setFuFilter(filterName: String) {
        Log.i("$TAG setFuFilter: $filterName")
        mProcessCore?.setFilter(filterName)
    }

    /**
     * 开启FU美颜
     *
     * @param open true：开启 false：关闭
     */
    override fun openFuFaceBeauty(open: Boolean) {
        Log.i("$TAG openFuFaceBeauty $open")

        // Before the FU engine exists, an "on" request is remembered for onSurfaceCreated. The
        // call is also forwarded to the engine right away.
        if (!mIsCreateFuMode && open) {
            mIsOpenFuFaceBeauty = true
        }
        mProcessCore?.setFaceBeauty(open)
    }

    /**
     * 设置FU美颜参数
     *
     * @param info 参数属性
     */
    override fun setFuFaceBeauty(info: FuFaceBeautyInfo?) {
        Log.i("$TAG setFuEffect: type = ${info?.getType()} value = ${info?.getValue()?.toFloat()}")
        mProcessCore?.setFuFaceBeauty(info)
    }

    /**
     * Stops any active recording, then releases the timer, muxer, music player, combined-shoot
     * decoder and orientation listener. GL resources are freed in onSurfaceDestroy instead.
     */
    @Synchronized
    override fun release() {
        Log.i("$TAG release")

        if (mIsRecording) {
            stopRecord()
        }
        reset()

        mTimer?.release()
        mTimer = null
        mMux?.release()

        mMusicTimeList.clear()
        mMusicPlay?.release()

        mCombinedShootTime.clear()
        mCombinedShoot?.stop()
        mCombinedShoot?.release()

        mOrientationListener?.disable()
        mOrientationListener = null
    }

    /**
     * 重置
     */
    override fun reset() {

    }

    /**
     * A null fps is ignored.
     */
    override fun setFps(fps: SVVideoConfiguration.FPS?) {
        fps?.run { mVideoConfiguration.setFps(this) }
    }

    override fun setAutoFocusOpened(isOpen: Boolean) {
        mCamera?.setAutoFocus(isOpen)
    }

    /**
     * Does nothing if a listener already exists. release disables it and sets it to null, so this
     * can enable it again.
     */
    override fun enableDeviceOrientation() {
        Log.i("$TAG enableDeviceOrientation")
        if (mOrientationListener != null) {
            return
        }
        mOrientationListener = OrientationListener(context)
        mOrientationListener?.enable()
    }

    /**
     * Returns -1008 when the path is missing or empty. Otherwise the player is created if needed,
     * seeked to the range, and the info is stored for the next segment.
     */
    override fun setBackgroundMusic(info: SVAudioInfo): Int {
        Log.i("$TAG setBackgroundMusic: path = ${info.getAudioPath()} looping = ${info.getLooping()} start = ${info.getTimeRange().getStart()} end = ${info.getTimeRange().getEnd()}")

        if (!checkBackgroundMusic(info.getAudioPath())) {
            return -1008
        }

        if (mMusicPlay == null) {
            mMusicPlay = SVMusicPlay()
        }

        info.getAudioPath()?.run {
            mMusicPlay?.seek(info.getTimeRange().getStart(), info.getTimeRange().getEnd())
        }
        mMusicInfo = info

        return 0
    }

    /**
     * Uses the full range from 0 to Long.MAX_VALUE. An invalid path is ignored without any result.
     */
    override fun setBackgroundMusic(backgroundMusic: String, isLooping: Boolean) {
        if (checkBackgroundMusic(backgroundMusic)) {
            mMusicInfo = SVAudioInfo(backgroundMusic, SVTimeRange(0, Long.MAX_VALUE))
            mMusicInfo?.setLooping(isLooping)

            if (mMusicPlay == null) {
                mMusicPlay = SVMusicPlay()
            }
        }
    }

    /**
     * Must run on the GL thread. It returns early until the surface size is known.
     */
    private fun addAction() {
        if (mSurfaceWidth == 0 || mSurfaceHeight == 0) {
            Log.e("$TAG add action mSurfaceWidth = $mSurfaceWidth mSurfaceHeight = $mSurfaceHeight")
            return
        }

        // Crop and mask are always removed first, so every frame shape starts from a clean set of
        // actions.
        clearCircleCropAction()

        when (mVideoConfiguration.getFrame()) {
            SVVideoConfiguration.Frame.VERTICAL -> {
                if (mCropActionId != -1) {
                    mProcessCore?.deleteAction(mCropActionId)
                    mCropActionId = -1
                }

                if (mCircleMaskActionId != -1) {
                    mProcessCore?.deleteAction(mCircleMaskActionId)
                    mCircleMaskActionId = -1
                }

                mRenderScreen?.setRenderAspectRatio(0, 0)
            }
            SVVideoConfiguration.Frame.HORIZONTAL -> {
                if (mCropActionId != -1) {
                    mProcessCore?.deleteAction(mCropActionId)
                    mCropActionId = -1
                }

                if (mCircleMaskActionId != -1) {
                    mProcessCore?.deleteAction(mCircleMaskActionId)
                    mCircleMaskActionId = -1
                }

                mRenderScreen?.setRenderAspectRatio(0, 0)
            }
            // Square crops the preview to 1:1 and tells the screen renderer to draw at 1:1.
            SVVideoConfiguration.Frame.SQUARE -> {
                addCropAction()

                mRenderScreen?.setRenderAspectRatio(1, 1)
            }
            // Round uses the square crop plus a circle mask, drawn at 1:1.
            SVVideoConfiguration.Frame.ROUND -> {
                addCropAction()
                addCircleMaskAction()

                mRenderScreen?.setRenderAspectRatio(1, 1)
            }
            else -> {
            }
        }
    }

    /**
     * Ignores a null frame or an unchanged frame. Otherwise the actions are rebuilt on the GL
     * thread.
     */
    override fun setFrame(frame: SVVideoConfiguration.Frame?) {
        if (frame == mVideoConfiguration.getFrame()) {
            return
        }

        frame?.let {
            mVideoConfiguration.setFrame(it)
            mTextureView?.queueEvent {
                addAction()
            }
        }
    }

    /**
     * Replaces the configuration object. Crop and sizes follow it the next time they are computed.
     */
    override fun setDisplayResolution(videoConfiguration: SVVideoConfiguration) {
        mVideoConfiguration = videoConfiguration
    }

    /**
     * Points the current filter's blend at the side opposite enterFrom; for example, entering from
     * left blends the old filter toward right. It then adds the new filter, leaving the old one in
     * place. The returned control holds both ids, and its completion callback stores the winner in
     * mFilterActionId.
     */
    @Synchronized
    override fun setFilterWithControl(info: SVFilterInfo?, enterFrom: SVDirectionType): SVSwitchFilterControl? {
        if (mFilterActionId != -1) {
            val directionMap = hashMapOf<SVDirectionType, SVDirectionType>()
            directionMap[SVDirectionType.left] = SVDirectionType.right
            directionMap[SVDirectionType.right] = SVDirectionType.left
            directionMap[SVDirectionType.top] = SVDirectionType.bottom
            directionMap[SVDirectionType.bottom] = SVDirectionType.top
            mProcessCore?.getAction(mFilterActionId)?.run {
                // If enterFrom is missing from the map, left is used.
                directionMap[enterFrom]?.let { filterColorPlusOptBlendType = it.ordinal } ?: run { filterColorPlusOptBlendType = SVDirectionType.left.ordinal }
                mProcessCore?.modifyAction(mFilterActionId, this)
            }
        }

        var newFilterId = -1
        info?.run {
            // With a null info, newFilterId stays -1.
            mActionInfoAdapter?.createAction(this, SVTimeRange(0, Long.MAX_VALUE), 0.0f, enterFrom)?.run {
                newFilterId = mProcessCore?.addAction(this) ?: 0
            }
        }

        // Returns null when there is no preview engine.
        return mProcessCore?.let { SVSwitchFilterControlImpl(it, mFilterActionId, newFilterId, object : SVSwitchFilterControlImpl.Callback {
            override fun completionHandler(filterId: Int) {
                mFilterActionId = filterId
            }
        }) }
    }

    // 加入录制旋转
    private fun addRecordRotateAction(rotate: Int) {
        // Replaces any previous record rotation. A rotation of 0 or 360 leaves no action
        // installed.
        if (mRecordRotateActionId != -1) {
            mRecordProcessCore?.deleteAction(mRecordRotateActionId)
            mRecordRotateActionId = -1
        }

        if (rotate == 0 || rotate == 360) {
            return
        }

        val parameters = ActionParameters()
        parameters.actionType = 7 // 旋转
        parameters.rotate = rotate

        mRecordRotateActionId = mRecordProcessCore?.addAction(parameters) ?: 0
    }

    private fun clearCircleCropAction() {
        if (mCircleMaskActionId != -1) {
            mProcessCore?.deleteAction(mCircleMaskActionId)
            mCircleMaskActionId = -1
        }

        if (mCropActionId != -1) {
            mProcessCore?.deleteAction(mCropActionId)
            mCropActionId = -1
        }
    }

    /**
     * Clears any previous mirror id, then returns early when mirroring is disabled.
     */
    private fun addMirrorAction(enabled: Boolean) {
        if (mMirrorActionId != -1) {
            mProcessCore?.deleteAction(mMirrorActionId)
            mMirrorActionId = -1
        }
        if (!enabled) {
            return
        }

        val parameters = ActionParameters()
        parameters.actionType = 12 // 镜像
        mMirrorActionId = mRecordProcessCore?.addAction(parameters) ?: 0
    }

    /**
     * Deletes the previous rotation before installing the new one, so at most one remains.
     */
    private fun addRotateAction(rotate: Int) {

        if (mRotateActionId != -1) {
            mProcessCore?.deleteAction(mRotateActionId)
        }

        val parameters = ActionParameters()
        parameters.actionType = 7 // 旋转
        parameters.rotate = rotate
        mRotateActionId = mProcessCore?.addAction(parameters) ?: 0
    }

    /**
     * The crop is stored as fractions of the working size, so it keeps working when the preview
     * size changes.
     */
    private fun addCropAction() {

        if (mCropActionId != -1) {
            mProcessCore?.deleteAction(mCropActionId)
        }

        val parameters = ActionParameters()
        parameters.actionType = 3 // 裁剪

        // 取宽高用于矩阵计算（与旋转矩阵的宽高值计算无关）
        val aspectWidth = min(mPreviewWidth, mPreviewHeight)
        val aspectHeight = max(mPreviewWidth, mPreviewHeight)

        // 正方形裁切
        val rect = SVRect(0.0f, 0.0f, aspectWidth.toFloat(), aspectHeight.toFloat()).getRectWithAspectRatio(SVSize(1.0f, 1.0f))

        // For example, with a 720x1280 working size, a square rect spanning y 280 to 1000 gives
        // cropTop 0.21875 and cropBottom 0.78125.
        parameters.cropLeft = rect.minX / aspectWidth // 均是0-1.0
        parameters.cropRight = rect.maxX / aspectWidth
        parameters.cropTop = rect.minY / aspectHeight
        parameters.cropBottom = rect.maxY / aspectHeight

        mCropActionId = mProcessCore?.addAction(parameters) ?: 0
    }

    /**
     * Adds the circle mask. addAction adds it after the crop, and both are removed by
     * clearCircleCropAction.
     */
    private fun addCircleMaskAction() {

        if (mCircleMaskActionId != -1) {
            mProcessCore?.deleteAction(mCircleMaskActionId)
            mCircleMaskActionId = -1
        }

        val parameters = ActionParameters()
        parameters.actionType = 10 // 圆形遮罩

        mCircleMaskActionId = mProcessCore?.addAction(parameters) ?: 0
    }

    /**
     * 录制通知回调
     */
    internal fun willStartRecording() {
        // Each notifier posts a callback object through BrivaNo.callback. Nothing is posted when
        // no listener is set.
        mOnRecordingListener?.run { BrivaNo.callback(WillStartRecordingCallback(this)) }
    }

    internal fun didStartRecording() {
        mOnRecordingListener?.run { BrivaNo.callback(DidStartRecordingCallback(this)) }
    }

    private fun willStopRecording() {
        mOnRecordingListener?.run { BrivaNo.callback(WillStopRecordingCallback(this)) }
    }

    private fun didStopRecording() {
        mOnRecordingListener?.run { BrivaNo.callback(DidStopRecordingCallback(this)) }
    }

    private fun willCancelRecording() {
        mOnRecordingListener?.run { BrivaNo.callback(WillCancelRecordingCallback(this)) }
    }

    private fun didCancelRecording() {
        mOnRecordingListener?.run { BrivaNo.callback(DidCancelRecordingCallback(this)) }
    }

    /**
     * Receives timer ticks with the elapsed time and the total duration, and forwards both.
     */
    private fun onRecording(currentTime: Long, duration: Long) {
        mOnRecordingListener?.run { BrivaNo.callback(RecordingProgressCallback(this, currentTime, duration)) }
    }

    /**
     * For 0 and 180 the configured width is returned. For 90 or 270, the configured height is
     * returned as the width.
     */
    internal fun getRealWidth(): Int {
        return when (mDeviceOrientation) {
            0, 180 -> mVideoConfiguration.getVideoWidth()
            else -> mVideoConfiguration.getVideoHeight()
        }
    }

    /**
     * Mirrors getRealWidth: the configured height is returned for 0 and 180, and the width
     * otherwise.
     */
    internal fun getRealHeight(): Int {
        return when (mDeviceOrientation) {
            0, 180 -> mVideoConfiguration.getVideoHeight()
            else -> mVideoConfiguration.getVideoWidth()
        }
    }


    /**
     * Reads the default display's pixel size. init uses it to scale video and preview sizes on
     * low-end devices.
     */
    private fun getDefaultScreenAndDensity() {
        val dm = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        mScreenWidth = dm.widthPixels
        mScreenHeight = dm.heightPixels
    }
}
