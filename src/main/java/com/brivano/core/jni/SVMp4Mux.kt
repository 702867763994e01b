/*
 * Feeds video and audio samples to a native MP4 muxer on a background HandlerThread. The
 * constructor creates the native object, and init passes the stream parameters to it. start builds
 * two queues and the mux thread, then opens the output path. writeSimpleData copies each sample
 * into its track's queue and posts a task that polls one item and writes it natively. stop drains
 * and joins the thread before the native stop, and release frees the native object. The listener
 * gets -5002 for an unknown track and -5003 for a failed native write.
 */
package com.brivano.core.jni

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.brivano.core.Log
import com.brivano.core.OnMuxerListener
import com.brivano.core.util.BufferQueue

internal class SVMp4Mux {
    /**
     * Native handle from create(); it is passed to every SVMp4MuxJni call and is zero after
     * release.
     */
    private var muxObject: Long = 0
    private var TAG: String = "SVMp4Mux"
    private var mListener: OnMuxerListener? = null
    private var mMuxThread: HandlerThread? = null
    private var mMuxHandler: Handler? = null

    /**
     * Created by start and released by stop; each queue holds copied samples waiting for the mux
     * thread.
     */
    private var mAacQueue: BufferQueue? = null
    private var mH264Queue: BufferQueue? = null


    fun getObject(): Long = muxObject

    init {
        muxObject = SVMp4MuxJni.create()
    }

    /**
     * 初始化各分片参数信息
     * fps 帧率
     * sampleRate 音频采样率
     * sampleSize 音频位深
     * channelCount 音频通道数
     * maxBitRate 为码率  其等于视频码率+音频码率
     * rotate 角度
     */
    fun init(
        fps: Int,
        sampleRate: Int,
        sampleSize: Int,
        channelCount: Int,
        maxBitRate: Int,
        rotate: Int
    ) {
        Log.i("$TAG init fps:$fps, sampleRate: $sampleSize,channelCount:$channelCount, maxBitRate: $maxBitRate, rotate: $rotate")
        // Uses the same lock as start, stop and release, so init cannot interleave with them on
        // the native object.
        synchronized(this) {
            SVMp4MuxJni.init(
                muxObject,
                fps,
                sampleRate,
                sampleSize,
                channelCount,
                maxBitRate,
                rotate
            )
        }
    }

    fun setMuxListener(l: OnMuxerListener) {
        mListener = l
    }

    /**
     * param outputPath 导出分片的路径
     */
    fun start(outputPath: String): Boolean {
        Log.i("$TAG start $outputPath")
        synchronized(this) {
            mAacQueue = BufferQueue()
            mH264Queue = BufferQueue()
            mMuxThread = HandlerThread("mux")
            mMuxThread?.start()
            // The handler is bound to the mux thread's looper, so posted writes run there one at a
            // time, in the order they were posted.
            mMuxHandler = Handler(mMuxThread!!.looper)
            // The queues and thread are set up before the native start, so they exist even when
            // this returns false, and stop still tears them down.
            return SVMp4MuxJni.start(muxObject, outputPath)
        }
    }

    fun writeSimpleData(trackIndex: Int, data: ByteArray): Boolean {
        var queue: BufferQueue? = null
        // 0: 视频轨, 1: 音频轨
        when (trackIndex) {
            0 -> queue = mH264Queue
            1 -> queue = mAacQueue
            else -> {
                // Any track index other than 0 or 1 reports -5002 and writes nothing.
                mListener?.onMuxError(-5002)
                return false
            }
        }

        // The queue holds this copy, so the caller may reuse data once this returns.
        val buffer = ByteArray(data.size)
        System.arraycopy(data, 0, buffer, 0, data.size)
        queue?.offer(buffer)
        val finalQueue: BufferQueue? = queue
        // One task is posted per offered buffer, so each run polls exactly one item. Before start
        // or after stop the handler is null and nothing is posted.
        mMuxHandler?.post(object : Runnable {
            override fun run() {
                val bytes = finalQueue?.poll()
                // Null when the queue has nothing left; the task then writes nothing.
                if (null != bytes) {
                    if (!SVMp4MuxJni.writeSimpleData(muxObject, trackIndex, bytes)) {
                        mListener?.onMuxError(-5003)
                    }
                }
            }
        })

        // True means only that the sample was queued; a later native failure shows up only as
        // -5003.
        return true
    }

    /**
     * param duration 时长
     */
    fun stop(duration: Long) {
        Log.i("$TAG stop")
        synchronized(this) {
            // quitSafely lets the writes already queued reach the file; quit would drop them
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mMuxThread?.quitSafely()
            } else {
                mMuxThread?.quit()
            }
            // A write still running on the mux thread would use the file that the native stop
            // closes, so the thread is waited for.
            mMuxThread?.join()
            mMuxThread = null
            mMuxHandler = null

            // The queues are released only after join, so no pending task can poll a released
            // queue.
            mAacQueue?.release()
            mAacQueue = null
            mH264Queue?.release()
            mH264Queue = null
            // The native stop runs last, once no write can still be running, and passes the
            // caller's duration.
            SVMp4MuxJni.stop(muxObject, duration)
        }
    }

    fun release() {
        Log.i("$TAG release")
        synchronized(this) {
            SVMp4MuxJni.release(muxObject)
            // Zeroed so that getObject reports 0 after release.
            muxObject = 0
        }
    }
}
