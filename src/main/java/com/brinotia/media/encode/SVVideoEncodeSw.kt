/*
 * Wraps the native video encoder handle the same way: init creates it, startEncode configures it,
 * encodeVideo feeds it frames, and release frees it under the object lock. Each encoded buffer
 * goes to the VideoCallback on the calling thread before encodeVideo returns 0.
 */
package com.brinotia.media.encode

class SVVideoEncodeSw(private val videoCallback: VideoCallback) : SVVideoEncode {
    private var mEncodeObject: Long = 0

    init {
        mEncodeObject = SVVideoEncodeJni.create()
    }

    override fun startEncode(
        srcWidth: Int,
        srcHeight: Int,
        videoWidth: Int,
        videoHeight: Int,
        frameRate: Int,
        frameInterval: Int,
        bitRate: Int
    ): Int {
        if (videoWidth <= 0 || videoHeight <= 0 || frameRate <= 0 || frameInterval <= 0 || bitRate <= 0) {
            // invalid parameters
            return -3000
        }

        // frameInterval goes into the native gop slot after bitRate, matching the order of the JNI
        // parameters.
        return SVVideoEncodeJni.start(
            mEncodeObject,
            videoWidth,
            videoHeight,
            frameRate,
            bitRate,
            frameInterval
        )
    }

    override fun stopEncode() {
        SVVideoEncodeJni.stop(mEncodeObject)
    }

    override fun encodeVideo(data: Any, pts: Long): Int {
        if (data !is ByteArray) {
            // invalid parameters
            return -3000
        }

        val h264 = SVVideoEncodeJni.encode(mEncodeObject, data)
        videoCallback.videoEncodeCallback(h264)
        return 0
    }

    override fun release() {
        synchronized(this) {
            SVVideoEncodeJni.release(mEncodeObject)
            mEncodeObject = 0
        }
    }
}
