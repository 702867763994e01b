/*
 * Opens the first camera with the chosen lens facing through camera2 and previews into the given
 * SurfaceTexture at the size the callback picks. Opening is asynchronous: start() returns true
 * once the open request is made, and onOpened then builds a record-template request and a capture
 * session, reporting onCameraOpened when the session is configured. Each setter edits the one
 * shared request builder mRequest and calls repeat() to re-send it. A HandlerThread made per start
 * carries the camera callbacks and also tells a stale open from the current one.
 */
package com.brinotia.camera

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.brinotia.media.encode.Log

/**
 * SVCamera over android.hardware.camera2, running its callbacks on its own thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2(private val context: Context, private val callback: CameraCallback) : SVCamera {

    private val mManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * Compared in onOpened against the thread that start() created; stop() or a newer start()
     * replaces it, and a camera opening for an old start is then closed.
     */
    private var mThread: HandlerThread? = null
    private var mHandler: Handler? = null
    private var mDevice: CameraDevice? = null
    private var mSession: CameraCaptureSession? = null
    private var mRequest: CaptureRequest.Builder? = null
    private var mCharacteristics: CameraCharacteristics? = null
    private var mFacing = FacingId.CAMERA_FACING_BACK
    private var mViewWidth = 0
    private var mViewHeight = 0

    override fun setFacing(facing: FacingId) {
        mFacing = facing
    }

    override fun getFacing(): FacingId = mFacing

    @SuppressLint("MissingPermission")
    override fun start(surfaceTexture: SurfaceTexture): Boolean {
        stop()
        val lens = if (mFacing == FacingId.CAMERA_FACING_FRONT) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        return try {
            val id = mManager.cameraIdList.firstOrNull {
                mManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lens
            } ?: return false
            val characteristics = mManager.getCameraCharacteristics(id)
            mCharacteristics = characteristics
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            val sizes = map?.getOutputSizes(SurfaceTexture::class.java)?.map { Size(it.width, it.height) } ?: emptyList()
            val size = callback.onPreviewSizeSelected(sizes)
            // This buffer size sets the preview resolution, since camera2 has no preview-size
            // parameter; the callback's answer is used as given, also when the list it saw was
            // empty.
            surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight())
            val thread = HandlerThread("camera2").apply { start() }
            mThread = thread
            mHandler = Handler(thread.looper)
            mManager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) {
                    // The lock keeps this check and the assignment of mDevice in step with stop(),
                    // which clears both under the same lock.
                    synchronized(this@Camera2) {
                        if (mThread !== thread) {
                            device.close()
                            return
                        }
                        mDevice = device
                    }
                    startSession(device, Surface(surfaceTexture), size)
                }

                override fun onDisconnected(device: CameraDevice) {
                    device.close()
                    synchronized(this@Camera2) { mDevice = null }
                }

                override fun onError(device: CameraDevice, error: Int) {
                    Log.e("Camera2 error $error")
                    device.close()
                    synchronized(this@Camera2) { mDevice = null }
                }
            }, mHandler)
            true
        } catch (e: Exception) {
            Log.e("Camera2 open error " + e.message)
            false
        }
    }

    @Suppress("DEPRECATION")
    private fun startSession(device: CameraDevice, surface: Surface, size: Size) {
        val request = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
        request.addTarget(surface)
        mRequest = request
        device.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                mSession = session
                repeat()
                callback.onCameraOpened(size.getWidth(), size.getHeight())
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                Log.e("Camera2 session configure failed")
            }
        }, mHandler)
    }

    /**
     * Builds the current state of mRequest into a repeating request; does nothing until a session
     * is configured, and logs a failure instead of throwing.
     */
    private fun repeat() {
        val request = mRequest ?: return
        try {
            mSession?.setRepeatingRequest(request.build(), null, mHandler)
        } catch (e: Exception) {
            Log.e("Camera2 request error " + e.message)
        }
    }

    override fun stop() {
        // The session closes before the device it belongs to.
        mSession?.close()
        mSession = null
        val device = synchronized(this) {
            val d = mDevice
            mDevice = null
            // Quitting inside the lock means an onOpened that still runs sees mThread changed and
            // closes its device.
            mThread?.quitSafely()
            mThread = null
            d
        }
        device?.close()
        // Reported only when a device had opened; a stop during opening reports nothing.
        if (device != null) callback.onCameraClosed()
    }

    override fun setTorch(torch: Torch) {
        mRequest?.set(CaptureRequest.FLASH_MODE, if (torch == Torch.ON) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
        repeat()
    }

    /**
     * The float maximum is truncated, e.g. 4.5 gives 4; setZoom takes whole factors.
     */
    override fun getMaxZoom(): Int =
        mCharacteristics?.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)?.toInt() ?: 0

    override fun setZoom(zoom: Int) {
        val active = mCharacteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return
        // Zoom is a centred crop of the active array: 4000x3000 at factor 2 gives a 2000x1500 crop
        // from (1000, 750); 0 or less counts as 1, the full array.
        val factor = zoom.coerceAtLeast(1)
        val w = active.width() / factor
        val h = active.height() / factor
        val left = (active.width() - w) / 2
        val top = (active.height() - h) / 2
        mRequest?.set(CaptureRequest.SCALER_CROP_REGION, android.graphics.Rect(left, top, left + w, top + h))
        repeat()
    }

    override fun getMaxIso(): Int = mCharacteristics?.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)?.upper ?: 0

    override fun getMinIso(): Int = mCharacteristics?.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)?.lower ?: 0

    override fun setIso(iso: Int) {
        // Auto-exposure is turned off so the sensitivity is used; iso goes in unclamped, and
        // getMinIso and getMaxIso give the sensor's range.
        mRequest?.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
        mRequest?.set(CaptureRequest.SENSOR_SENSITIVITY, iso)
        repeat()
    }

    override fun focus(x: Float, y: Float) {
        val request = mRequest ?: return
        val active = mCharacteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return
        if (mViewWidth == 0 || mViewHeight == 0) return
        // a square of a tenth of the sensor's width around the point, kept on the sensor
        val half = active.width() / 20
        // With a 4000-wide array, half is 200; a tap at the view's centre gives cx 2000, and a tap
        // at its left edge is clamped to 200 so the 400-wide square starts at 0.
        val cx = (x / mViewWidth * active.width()).toInt().coerceIn(half, active.width() - half)
        val cy = (y / mViewHeight * active.height()).toInt().coerceIn(half, active.height() - half)
        val area = MeteringRectangle(cx - half, cy - half, half * 2, half * 2, MeteringRectangle.METERING_WEIGHT_MAX)
        request.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(area))
        // AUTO mode lets the trigger below run a single focus scan on the region.
        request.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        repeat()
        // the trigger goes out once, not with every repeated frame
        request.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
        try {
            mSession?.capture(request.build(), null, mHandler)
        } catch (e: Exception) {
            Log.e("Camera2 focus error " + e.message)
        }
        // mRequest is the builder repeat() uses, so leaving START in it would send the trigger
        // again with the next setting change.
        request.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
    }

    override fun setAutoFocus(open: Boolean) {
        mRequest?.set(CaptureRequest.CONTROL_AF_MODE, if (open) CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO else CaptureRequest.CONTROL_AF_MODE_OFF)
        repeat()
    }

    override fun setViewSize(width: Int, height: Int) {
        mViewWidth = width
        mViewHeight = height
    }
}
