/*
 * Extracts video frames as Bitmaps in two ways: a hardware-decode path that runs on a dedicated
 * HandlerThread with its own GL context and reads each decoded OES texture into a shared direct
 * buffer, and synchronous paths that ask SVVideoInfo for frame bytes at given times. setDataSource
 * must come first, because it fills the width, height, rotation and duration that every getter
 * checks, and it sets the start flag. release clears that flag under the lock, so the decode loop
 * and the synchronous getter stop at their next check; it then closes the video info and quits the
 * thread.
 */
package com.brivano.core

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.brinotia.media.decode.DecodeCore
import com.brinotia.media.decode.DecodeType
import com.brinotia.media.decode.SVVideoDecode
import com.brinotia.media.decode.SVVideoDecodeResult
import com.brivano.core.jni.SVVideoInfo
import com.brivano.core.jni.VideoData
import com.brivano.core.util.BrivaNo
import com.brivano.core.view.ExternalTextureAdapter
import com.brivano.core.view.GLContext
import com.brivano.core.view.OpenGLUtils
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.ceil

/**
 * use this to extract temp frame
 */
class SVMediaExtractor {

	private var mPath: String? = null
	private var mVideo: SVVideoInfo? = SVVideoInfo()
	private var mIsStart = false

	private var mWidth = 0
	private var mHeight = 0
	private var mRotate = 0
	private var mDuration = 0L

	private var mHandlerThread: HandlerThread? = null
	private var mHandler: Handler? = null
	private val mGLContext = GLContext()
	private var mTextureId = -1
	private var mTextureAdapter: ExternalTextureAdapter = ExternalTextureAdapter()
	internal var mOutWidth = 0
	internal var mOutHeight = 0
	internal var mFrameBuffer: ByteBuffer? = null
	internal var mSurfaceTexture: SurfaceTexture? = null
	internal var mVideoDecode: SVVideoDecode? = null

	private val mLock = ReentrantLock()

	/**
	 * set video path and get info
	 */
	fun setDataSource(path: String): VideoData? {
		if (mVideo == null) {
			Log.e("VideoInfo is release")
			return null
		}

		if (!File(path).exists()) {
			Log.e("file not exists $path")
			return null
		}

		mPath = path
		val info = mVideo?.openFile(path)
		if (info != null) {
			mWidth = info.width
			mHeight = info.height
			mRotate = info.rotate.toInt()
			mDuration = info.duration
			// For 90 or 270 the stored size is swapped so mWidth and mHeight describe the upright
			// frame, e.g. 1920x1080 at 90 becomes 1080x1920.
			if (mRotate == 90 || mRotate == 270) {
				mWidth = info.height
				mHeight = info.width
			}
		}
		setStart(true)

		Log.i("SVMediaExtractor setDataSource path: $mPath")

		return info
	}

	/**
	 * get temp frames
	 *
	 * @param times : frames time to get
	 * @param listener
	 *  - onGetFrame bitmap : return the bitmap stream ranges from 0 to 255
	 *  		R G B A value
	 *  		0 1 2 3
	 *  		4 5 6 7
	 *  		8 9 10 11
	 *			...
	 */
	fun getFrame(times: List<Long>, outWidth: Int, outHeight: Int, listener: OnExtractorListener?): Int {
		// Returns -500 before anything is posted; otherwise the work is queued and 0 is returned
		// at once, with frames arriving later through the listener.
		if (mPath == null || !mIsStart || times.isEmpty()|| mWidth == 0 || mHeight == 0 || mDuration == 0L) {
			Log.e("getFrame error: path = " + mPath + " mIsStart = " + mIsStart
					+ " timeEmpty = " + times.isEmpty() + " videoWidth = " + mWidth + " videoHeight = " + mHeight
					+ " duration = " + mDuration)
			return -500
		}

		// times is read in order: the first entry decides the initial seek, and each decoded frame
		// is matched against the next wanted time.
		val minTime = times.first()

		// The thread is created once and reused, while each call posts a fresh GL context,
		// texture, SurfaceTexture and hardware decoder that the second posted block tears down at
		// its end.
		if (mHandler == null) {
			mHandlerThread = HandlerThread("SVMediaExtractor")
			mHandlerThread?.start()
			mHandler = Handler(mHandlerThread!!.looper)
		}
			mHandler?.post {
				mGLContext.createContext(false)
				mGLContext.createSurface()

				mTextureId = OpenGLUtils.getExternalOESTextureID()
				mSurfaceTexture = SurfaceTexture(mTextureId)
				mVideoDecode = DecodeCore.createVideoDecode(
					DecodeType.HW, null,
					Surface(mSurfaceTexture)
				)

				mVideoDecode?.startDecode(mPath)
				// Start times below 1000 are not sought; decoding begins from the start of the
				// file.
				if (minTime >= 1000) {
					mVideoDecode?.seek(minTime, true)
				}
			}

		// must even
		val width = if (outWidth <= 0) mWidth else outWidth
		val height = if (outHeight <= 0) mHeight else outHeight

		// Rounds up to even, e.g. 1081 becomes 1082.
		val newWidth = (ceil(width / 2.0)).toInt() * 2
		val newHeight = (ceil(height / 2.0)).toInt() * 2

		// The buffer is reallocated only when the output size changes, at 4 bytes per RGBA pixel,
		// and it is captured into a local so the posted loop keeps the buffer it started with.
		if (newWidth != mOutWidth || newHeight != mOutHeight) {
			mOutWidth = newWidth
			mOutHeight = newHeight
			mFrameBuffer = ByteBuffer.allocateDirect(mOutWidth * mOutHeight * 4)
			mFrameBuffer?.order(ByteOrder.LITTLE_ENDIAN)
		}

		// GLRotateMode
		val rotate = if (mRotate == 90) 270 else 0

		val frameBuffer = mFrameBuffer

		var index = 0
		mHandler?.post {
			mTextureAdapter.setViewSize(newWidth, newHeight)
			// The loop ends when release clears the flag, when the decoder returns -7, or when
			// every requested time has been served.
			while (isStart()) {
				val result: SVVideoDecodeResult? = mVideoDecode?.decodeVideo()
				if (result?.result == -7) {
					break
				}

				if (index >= times.size) {
					break
				}

				val time = times[index]
				// A frame is used once its pts reaches the next wanted time, and it serves one
				// time per iteration: for times 0 and 10 with frames at pts 33 and 66, pts 33
				// serves 0 and pts 66 serves 10.
				if (result != null && result.result == 0 && result.pts >= time) {
					Log.i("SVMediaExtractor result = $result")
					index++
					mSurfaceTexture?.updateTexImage()

					frameBuffer?.let {
						(it as Buffer).position(0)
						mTextureAdapter.readTexture(
							mTextureId, rotate, ExternalTextureAdapter.Type.OES, it
						)
						val bitmap = Bitmap.createBitmap(
							newWidth, newHeight, Bitmap.Config.ARGB_8888
						)
						bitmap.copyPixelsFromBuffer(it)

						// The bitmap is handed over through BrivaNo.callback rather than from the
						// decode thread.
						BrivaNo.callback {
							listener?.onGetFrame(bitmap, time)
						}
					}
				}
			}

			// Cleanup runs on the handler thread, which is the thread that created the GL context.
			mVideoDecode?.stopDecode()
			mVideoDecode?.release()
			mTextureAdapter.destroy()
			mTextureAdapter = ExternalTextureAdapter()

			if (mTextureId != -1) {
				OpenGLUtils.releaseExternalOESTexture(mTextureId)
			}
			
			mSurfaceTexture?.release()
			mGLContext.release()
		}

		return 0
	}

    /**
     * @return the raw frame data, or null if it can't be read
     */
	fun getFrameBitmap(time: Long): ByteArray? = if (mWidth == 0 || mHeight == 0) {
		null
	} else {
		// The stored size is passed as both the source size and the output size.
		mVideo?.getVideoFrame(time, mWidth, mHeight, mWidth, mHeight)
	}

	/**
	 * Capture the thumbnail bitmap of the video.
	 * R = 0, G = 1, B = 2, A = 3
	 *
	 * @param outWidth Rounded up to even. Can be -1. Default is video width
	 * @param outHeight  Rounded up to even. Can be -1. Default is video height
	 * @return the frame bitmap, or null
	 */
	fun getFrameBitmap(time: Long, outWidth: Int, outHeight: Int): Bitmap? {
		Log.i("SVMediaExtractor getFrameBitmap time = $time outWidth = $outWidth outHeight = $outHeight")
		if (mVideo == null || mWidth == 0 || mHeight == 0 || mDuration == 0L) {
			Log.e("video width == 0 return null")
			return null
		}

		// Any time at or past the duration returns null.
		val t = if (time >= mDuration) {
			Log.e("SVMediaExtractor getFrameBitmap time = $time > duration = $mDuration")
			return null
		} else {
			time
		}

		// setDataSource already swapped the size for 90 and 270, so this swap restores the decoded
		// size and the rotation at the end makes it upright again: at 1920x1080 rotated 90, the
		// bitmap is decoded at 1920x1080 and returned as 1080x1920.
		var width = if (mRotate == 90 || mRotate == 270) {
			mHeight
		} else {
			mWidth
		}

		var height = if (mRotate == 90 || mRotate == 270) {
			mWidth
		} else {
			mHeight
		}

		// Only values of -1 or below keep the default.
		height = if (outHeight <= -1) {
			height
		} else {
			outHeight
		}

		width = if (outWidth <= -1) {
			width
		} else {
			outWidth
		}

		// must even
		width = (ceil(width / 2.0)).toInt() * 2
		height = (ceil(height / 2.0)).toInt() * 2

		// The flag is checked before and after the native call and before rotating, so a release
		// from another thread ends this early, and that path also closes and releases the video
		// info.
		if (!isStart()) {
			mVideo?.close()
			mVideo?.release()
			return null
		}

		var byteArray = mVideo?.getVideoFrame(
			t, mWidth, mHeight, width, height
		) ?: return null

		if (!isStart()) {
			mVideo?.close()
			mVideo?.release()
			return null
		}

		val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(byteArray))

		// Rotation creates a new bitmap and recycles the unrotated one.
		if (mRotate != 0) {
			if (!isStart()) {
				mVideo?.close()
				mVideo?.release()
				return null
			}

			val matrix = Matrix()
			matrix.postRotate(mRotate.toFloat())
			val rotateBitmap = Bitmap.createBitmap(
				bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
			)
			bitmap.recycle()
			return rotateBitmap
		}

		return bitmap
	}

	/**
	 * R = 0, G = 1, B = 2, A = 3
	 */
	fun getFrameBitmapByCallback(
		interval: Long, outWidth: Int, outHeight: Int,
		listener: OnExtractorListener
	) {
		if (mVideo == null || mWidth == 0 || mHeight == 0 || mDuration == 0L) {
			Log.e("video width == 0 return null")
			return
		}

		var width = if (outWidth <= -1) {
			if (mRotate == 90 || mRotate == 270) mHeight else mWidth
		} else {
			outWidth
		}

		var height = if (outHeight <= -1) {
			if (mRotate == 90 || mRotate == 270) mWidth else mHeight
		} else {
			outHeight
		}

		// align to 16
		width = ((ceil(width / 16.0)).toInt()) * 16
		height = ((ceil(height / 16.0)).toInt()) * 16

		var failCount = 0
		var time = 0L
		// Runs on the caller's thread and reports times 0, interval, 2*interval and so on; time
		// advances only after a successful frame.
		while (time < mDuration) {
			// the first frame is read at 100 instead of 0
			val t = if (time == 0L) 100L else time
			val byteArray = mVideo?.getVideoFrame(
				t, mWidth, mHeight, width, height
			)
			// A failed read retries the same time, and the loop stops after the third failure in a
			// row; failCount is reset on each success.
			if (byteArray == null) {
				failCount++
				if (failCount < 3) {
					continue
				}

				Log.e("decoding fails")
				break
			}

			val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
			bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(byteArray))

			if (mRotate == 0) {
				listener.onGetFrame(bitmap, time)
			} else {
				val matrix = Matrix()
				matrix.postRotate(mRotate.toFloat())
				val rotateBitmap = Bitmap.createBitmap(
					bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
				)
				bitmap.recycle()

				listener.onGetFrame(rotateBitmap, time)
			}

			failCount = 0
			time += interval
		}
	}

	/**
	 * The lock makes the flag read consistent with setStart calls from other threads.
	 */
	internal fun isStart(): Boolean {
		mLock.lock()
		val isStart = mIsStart
		mLock.unlock()
		return isStart
	}

	private fun setStart(isStart: Boolean) {
		mLock.lock()
		mIsStart = isStart
		mLock.unlock()
	}

	fun release() {
		setStart(false)
		mVideo?.close()
		mVideo?.release()
		mVideo = null
		// quitSafely is called in addition to quit only on API 18 and above.
		mHandlerThread?.looper?.quit()
		mHandlerThread?.quit()
		if (Build.VERSION.SDK_INT >= 18) {
			mHandlerThread?.quitSafely()
		}
	}
}
