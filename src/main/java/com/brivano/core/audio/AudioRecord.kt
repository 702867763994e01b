/*
 * Captures microphone PCM with a platform recorder built from an AudioSetting and passes each
 * chunk to a listener on its own handler thread. start() creates the recorder and posts a read
 * loop, stop() clears the flag and releases the recorder under the loop's lock, and release() ends
 * the thread.
 */
package com.brivano.core.audio

import android.os.Handler
import android.os.HandlerThread
import com.brivano.core.Log

class AudioRecord(audioSetting: AudioSetting) {

    private val mAudioSetting = audioSetting

    private var mAudioRecord: android.media.AudioRecord? = null

    /**
     * Reused for every read, so each callback gets the same array, overwritten by the next read,
     * with at most 2048 bytes.
     */
    private val mRecordBuffer = ByteArray(2048)

    private var mOnAudioRecordListener: OnAudioRecordListener? = null

    /**
     * Volatile because start and stop write it on the caller's thread while the loop polls it on
     * the handler thread.
     */
    @Volatile
    private var mStart = false

    private val mRecordRunnable: Runnable

    private var TAG = "AudioRecord"

    private val mHandlerThread = HandlerThread(TAG)

    private val mHandler: Handler

    init {
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)
        // Reads PCM data on the handler thread until stop() clears mStart
        mRecordRunnable = Runnable {
            while (mStart) {
                if (mAudioRecord != null) {
                    // Reads under the same lock stop() uses to release, so a read never touches a
                    // released recorder; a null recorder gives 0.
                    val readSize = synchronized(this) { mAudioRecord?.read(mRecordBuffer, 0, mRecordBuffer.size) ?: 0 }
                    if (readSize > 0) {
                        mOnAudioRecordListener?.onAudioRecord(mRecordBuffer, readSize)
                    }
                }
            }
        }
    }

    fun setOnAudioRecordListener(l: OnAudioRecordListener) {
        mOnAudioRecordListener = l
    }

    fun start(): Boolean {
        Log.i("$TAG start")
        var result = true
        try {
            mAudioRecord = AudioUtil.getAudioRecord(mAudioSetting)
            // A recorder that failed to initialize is released and dropped, and no loop is posted.
            if (mAudioRecord == null || mAudioRecord!!.state != android.media.AudioRecord.STATE_INITIALIZED) {
                mAudioRecord?.release()
                mAudioRecord = null
                result = false
            } else {
                mAudioRecord?.startRecording()
                mStart = true
                mHandler.post(mRecordRunnable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }
        return result
    }

    fun stop() {
        Log.i("$TAG stop")
        try {
            // Only acts after a successful start, so a repeated stop does nothing.
            if (mStart) {
                mStart = false
                synchronized(this) {
                    mAudioRecord?.stop()
                    mAudioRecord?.release()
                    mAudioRecord = null
                }
                // Drops the loop if still queued; a running loop exits at its next flag check.
                mHandler.removeCallbacks(mRecordRunnable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(InterruptedException::class)
    fun release() {
        Log.i("$TAG release")
        mHandlerThread.looper.quit()
        mHandlerThread.interrupt()
        mHandlerThread.quit()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mHandlerThread.quitSafely()
        }
        // Waits for the thread to end, so stop() should run first to end the loop.
        mHandlerThread.join()
    }

    private fun checkMicSupport(): Boolean {
        var supported = false
        val audioRecord = AudioUtil.getAudioRecord(mAudioSetting)
        try {
            audioRecord.startRecording()
            val readSize = audioRecord.read(mRecordBuffer, 0, mRecordBuffer.size)
            audioRecord.release()
            supported = readSize >= 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return supported
    }
}
