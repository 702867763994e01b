/*
 * Receives microphone PCM while the shared recorder is recording and feeds it to the encoders on
 * the audio encode thread. The first buffer starts the timer and the clock. Each buffer is copied,
 * queued, and handed off through one posted task. There it goes to mMp3Enc or is zeroed, may be
 * speed-changed through mSonic, and reaches mAudioEncoder with an elapsed-millisecond timestamp.
 */
package com.brivano.core.record

import com.brivano.core.Log
import com.brivano.core.audio.OnAudioRecordListener
import java.util.Arrays

class CameraRecorderAudioListener(recorder: CameraRecorder): OnAudioRecordListener {

    private val recorder = recorder

    override fun onAudioRecord(buffer: ByteArray, size: Int) {

        if (size == 0 || !recorder.mIsRecording) {
            return
        }

        // mStartTime is zeroed at recording start, so only the first buffer afterwards starts the
        // timer. For example, mRecDuration 15000 at mVideoSpeed 2.0 gives a 7500 timer.
        if (recorder.mStartTime == 0L) {
            Log.i(recorder.TAG + " onAudioRecord: timer starts")
            recorder.mTimer?.start((recorder.mRecDuration / recorder.mVideoSpeed).toLong())
            recorder.mStartTime = System.currentTimeMillis()
        }
        // Refreshed on every buffer, so it holds the time of the latest accepted buffer.
        recorder.mStopTime = System.currentTimeMillis()

        // Queue a copy of the PCM data and encode it on the audio encode thread
        val pcm = ByteArray(size)
        System.arraycopy(buffer,0,pcm,0,size)
        recorder.mPcmQueue?.offer(pcm)
        // Each call offers one copy and posts one task that polls one entry, so queued buffers and
        // tasks stay paired.
        recorder.mEncodeAudioHandler?.post {
            val pcmBuffer = recorder.mPcmQueue?.poll()
            if (pcmBuffer != null) {
                // Only plain recording passes microphone audio to mMp3Enc.
                if (recorder.mMusicInfo == null && recorder.mCombinedShoot == null) {
                    recorder.mMp3Enc?.encode(
                        pcmBuffer,
                        pcmBuffer.size
                    )
                } else {
                    // Microphone audio is silenced when background music or combined shoot is used
                    Arrays.fill(pcmBuffer, 0.toByte())
                }
                // At any speed other than 1.0, the whole buffer goes into mSonic. Output is then
                // read back into pcmBuffer, at most 2048 bytes per read, until a read returns zero
                // or less.
                if (recorder.mVideoSpeed != 1.0f) {
                    recorder.mSonic.writeBytesToStream(
                        pcmBuffer,
                        pcmBuffer.size
                    )
                    var readByte: Int
                    do {
                        readByte = recorder.mSonic.readBytesFromStream(
                            pcmBuffer,
                            2048
                        )
                        recorder.mAudioEncoder?.encodeAudio(
                            pcmBuffer,
                            readByte,
                            System.currentTimeMillis() - recorder.mStartTime
                        )
                    } while (readByte > 0)
                } else {
                    recorder.mAudioEncoder?.encodeAudio(
                        pcmBuffer,
                        pcmBuffer.size,
                        System.currentTimeMillis() - recorder.mStartTime
                    )
                }
            }
        }
    }
}
