/*
 * Performs recording start-up on a shared CameraRecorder. It announces the start, sizes the output
 * video, and starts audio capture. It then builds the muxer and both encoders, and creates the
 * audio encode thread, its handler and the PCM queue. Only when mRecordingUrl is set does it start
 * the muxer and encoders, start background music and set mIsRecording. The handler and queue must
 * exist before that flag is set, because the audio listener uses them once the flag is set.
 * Timestamps are reset last, then didStartRecording is called.
 */
package com.brivano.core.record

import android.os.Handler
import android.os.HandlerThread
import com.brinotia.media.encode.EncodeCore
import com.brinotia.media.encode.EncodeType
import com.brinotia.media.encode.ShaderType
import com.brivano.core.Log
import com.brivano.core.SVEncodeType
import com.brivano.core.SVRect
import com.brivano.core.SVSize
import com.brivano.core.jni.SVMp4Mux
import com.brivano.core.util.BufferQueue
import com.brivano.core.util.BrivaNo

class StartRecordingTask(recorder: CameraRecorder) : Runnable {

    private val recorder = recorder

    override fun run() {
        recorder.willStartRecording()
        recorder.mVideoSetting.videoWidth =
            recorder.getRealWidth()
        recorder.mVideoSetting.videoHeight =
            recorder.getRealHeight()
        // A crop action id other than -1 replaces the size with a rect derived from the full
        // configured frame and a 1:1 target size.
        if (recorder.mCropActionId != -1) {
            val srcSize = SVSize(
                recorder.mVideoConfiguration.videoWidth.toFloat(),
                recorder.mVideoConfiguration.videoHeight.toFloat()
            )
            val dstSize = SVSize(1.0f, 1.0f)
            val rt = SVRect(0.0f, 0.0f, srcSize.width, srcSize.height)
                .getRectWithAspectRatio(dstSize)
            recorder.mVideoSetting.videoWidth = rt.width.toInt()
            recorder.mVideoSetting.videoHeight = rt.height.toInt()
        }
        // On low-end devices, the bit rate and frame rate already in mVideoSetting are kept.
        if (!recorder.mIsLowDev) {
            recorder.mVideoSetting.bitRate =
                recorder.mVideoConfiguration.videoBitRate
            recorder.mVideoSetting.frameRate =
                recorder.mVideoConfiguration.fps.value
        }
        // A failed audio start is reported through onRecordError, but start-up goes on.
        val isAudioRecorderStart = recorder.mAudioRecord.start()
        if (!isAudioRecorderStart) {
            Log.e(recorder.TAG + " audioRecord start error: " + isAudioRecorderStart)
            BrivaNo.callback {
                recorder.mOnRecordingListener?.onRecordError(-1004)
            }
        }
        recorder.mMux = SVMp4Mux()
        recorder.mMux?.init(
            recorder.mVideoSetting.frameRate,
            recorder.mAudioSetting.sampleRate,
            16,
            recorder.mAudioSetting.channelCount,
            recorder.mAudioSetting.bitRate,
            0
        )

        // Any encode type other than HW selects the software encoders.
        val encodeType =
            if (recorder.mEncodeType == SVEncodeType.HW) EncodeType.HW else EncodeType.SW
        recorder.mAudioEncoder = EncodeCore.createAudioEncode(encodeType, recorder)
        recorder.mVideoEncoder =
            EncodeCore.createVideoEncode(recorder.mDeviceOrientation,
                encodeType,
                ShaderType.RGB,
                recorder)
        recorder.mEncodeAudioThread = HandlerThread("encode-audio")
        recorder.mEncodeAudioThread?.start()
        // The !! relies on start() having just been called on this thread.
        recorder.mEncodeAudioHandler = Handler(recorder.mEncodeAudioThread!!.looper)
        recorder.mPcmQueue = BufferQueue()
        val recordingUrl = recorder.mRecordingUrl
        // Without a URL nothing is started and mIsRecording is left unchanged, yet
        // didStartRecording still fires.
        if (recordingUrl != null) {
            recorder.mMux?.start(recordingUrl)
            recorder.mAudioEncoder?.startEncode(
                recorder.mAudioSetting.sampleRate,
                recorder.mAudioSetting.channelCount,
                recorder.mAudioSetting.bitRate
            )
            recorder.mVideoEncoder?.startEncode(
                recorder.mSurfaceWidth, recorder.mSurfaceHeight,
                recorder.mVideoSetting.videoWidth,
                recorder.mVideoSetting.videoHeight,
                recorder.mVideoSetting.frameRate, 1,
                recorder.mVideoSetting.bitRate
            )

            recorder.startPlayBackgroundMusic()
            recorder.mIsRecording = true
        }
        // A zero start time makes the first accepted audio buffer start the timer and set the
        // clock.
        recorder.mStartTime = 0L
        recorder.mStopTime = 0L
        recorder.didStartRecording()
    }

}
