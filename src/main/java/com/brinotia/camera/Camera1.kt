/*
 * Opens the first camera facing the chosen way through the old Camera API, lets the callback
 * choose the preview size, frame-rate range and focus mode, and hands each NV21 preview frame to
 * the callback. start() stops any open camera first. mCamera is set only once the preview runs,
 * and the parameter setters go through update(), which does nothing while mCamera is null. Touch
 * focus needs setViewSize() first, to map view pixels onto the camera's area grid.
 */
package com.brinotia.camera

import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.brinotia.media.encode.Log

/**
 * SVCamera over android.hardware.Camera. The preview size, frame rate and focus mode are the
 * callback's choice.
 */
@Suppress("DEPRECATION")
class Camera1(private val context: Context, private val callback: CameraCallback) : SVCamera {

    private var mCamera: Camera? = null
    private var mFacing = FacingId.CAMERA_FACING_BACK
    private var mViewWidth = 0
    private var mViewHeight = 0
    private var mIso = 0

    override fun setFacing(facing: FacingId) {
        mFacing = facing
    }

    override fun getFacing(): FacingId = mFacing

    /**
     * Returns the first camera id whose facing matches mFacing, or -1 when none does, which makes
     * start() return false.
     */
    private fun cameraId(): Int {
        val wanted = if (mFacing == FacingId.CAMERA_FACING_FRONT) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == wanted) return id
        }
        return -1
    }

    override fun start(surfaceTexture: SurfaceTexture): Boolean {
        stop()
        val id = cameraId()
        if (id < 0) return false
        var opened: Camera? = null
        return try {
            val camera = Camera.open(id)
            opened = camera
            val parameters = camera.parameters
            // The callback sees every supported size; an answer that isn't positive keeps the
            // camera's default size.
            val size = callback.onPreviewSizeSelected(parameters.supportedPreviewSizes.map { Size(it.width, it.height) })
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                parameters.setPreviewSize(size.getWidth(), size.getHeight())
            }
            parameters.supportedPreviewFpsRange?.takeIf { it.isNotEmpty() }?.let {
                val fps = callback.onPreviewFpsSelected(it)
                // The callback must return an array of at least two entries, min then max.
                parameters.setPreviewFpsRange(fps[0], fps[1])
            }
            parameters.supportedFocusModes?.takeIf { it.isNotEmpty() }?.let {
                parameters.focusMode = callback.onFocusModeSelected(it)
            }
            camera.parameters = parameters
            callback.onCameraFeatureSupported(
                parameters.isAutoExposureLockSupported, parameters.isAutoWhiteBalanceLockSupported,
                parameters.isSmoothZoomSupported, parameters.isVideoSnapshotSupported,
                parameters.isVideoStabilizationSupported, parameters.isZoomSupported,
                parameters.maxNumFocusAreas > 0, parameters.supportedFlashModes?.isNotEmpty() == true
            )
            // Read back after the parameters are applied, so frames and onCameraOpened report the
            // size the camera accepted, not the one asked for.
            val preview = camera.parameters.previewSize
            camera.setPreviewTexture(surfaceTexture)
            camera.setPreviewCallback { data, _ ->
                if (data != null) callback.onPreviewCallback(data, preview.width, preview.height, PreviewFormat.NV21)
            }
            camera.startPreview()
            mCamera = camera
            callback.onCameraOpened(preview.width, preview.height)
            true
        } catch (e: Exception) {
            Log.e("Camera1 open error " + e.message)
            // A camera that failed before being stored in mCamera is released here; once stored,
            // it stays for stop() to release.
            if (opened != null && opened !== mCamera) opened.release()
            false
        }
    }

    override fun stop() {
        val camera = mCamera ?: return
        // Cleared before the calls below, so a second stop() returns at once.
        mCamera = null
        camera.setPreviewCallback(null)
        camera.stopPreview()
        camera.release()
        callback.onCameraClosed()
    }

    /**
     * Reads the current parameters, lets change edit them and writes them back; does nothing with
     * no camera open, and logs any failure instead of throwing.
     */
    private fun update(change: (Camera.Parameters) -> Unit) {
        val camera = mCamera ?: return
        try {
            val parameters = camera.parameters
            change(parameters)
            camera.parameters = parameters
        } catch (e: Exception) {
            Log.e("Camera1 parameters error " + e.message)
        }
    }

    override fun setTorch(torch: Torch) = update {
        it.flashMode = if (torch == Torch.ON) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
    }

    override fun getMaxZoom(): Int = mCamera?.parameters?.maxZoom ?: 0

    override fun setZoom(zoom: Int) = update {
        if (it.isZoomSupported) it.zoom = zoom.coerceIn(0, it.maxZoom)
    }

    /**
     * Camera1 gives ISO as exposure compensation steps.
     */
    override fun getMaxIso(): Int = mCamera?.parameters?.maxExposureCompensation ?: 0

    override fun getMinIso(): Int = mCamera?.parameters?.minExposureCompensation ?: 0

    override fun setIso(iso: Int) = update {
        // Clamped to the camera's compensation range, e.g. 5 with a range of -3 to 3 becomes 3.
        mIso = iso.coerceIn(it.minExposureCompensation, it.maxExposureCompensation)
        it.exposureCompensation = mIso
    }

    override fun focus(x: Float, y: Float) {
        if (mViewWidth == 0 || mViewHeight == 0) return
        update {
            if (it.maxNumFocusAreas > 0) {
                // camera areas run from -1000 to 1000 over the view
                val cx = (x / mViewWidth * 2000 - 1000).toInt().coerceIn(-900, 900)
                val cy = (y / mViewHeight * 2000 - 1000).toInt().coerceIn(-900, 900)
                // With a 1000-pixel-wide view, x = 500 gives cx 0 and x = 0 gives -1000, clamped
                // to -900 so the square from -1000 to -800 stays in range.
                it.focusAreas = listOf(Camera.Area(Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000))
                it.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
        }
        // Runs whenever a camera is open, even when no focus area was set.
        mCamera?.autoFocus(null)
    }

    override fun setAutoFocus(open: Boolean) = update {
        val mode = if (open) Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO else Camera.Parameters.FOCUS_MODE_FIXED
        // Modes the camera doesn't list are not applied, leaving the focus mode unchanged.
        if (it.supportedFocusModes?.contains(mode) == true) it.focusMode = mode
    }

    override fun setViewSize(width: Int, height: Int) {
        mViewWidth = width
        mViewHeight = height
    }
}
