/*
 * Builds 16-bit PCM microphone recorders: a channel count of 2 maps to stereo and any other count
 * to mono, and the buffer is the platform minimum for that rate and layout.
 */
package com.brivano.core.audio

import android.media.AudioFormat
import android.media.MediaRecorder

object AudioUtil {

    fun getRecordBufferSize(channelCount: Int, sampleRate: Int): Int {
        val channelConfig = if (channelCount == 2) AudioFormat.CHANNEL_CONFIGURATION_STEREO else AudioFormat.CHANNEL_CONFIGURATION_MONO
        val format = AudioFormat.ENCODING_PCM_16BIT
        return android.media.AudioRecord.getMinBufferSize(sampleRate, channelConfig, format)
    }

    fun getAudioRecord(setting: AudioSetting): android.media.AudioRecord {
        val channelConfig = if (setting.channelCount == 2) AudioFormat.CHANNEL_CONFIGURATION_STEREO else AudioFormat.CHANNEL_CONFIGURATION_MONO
        // Encoding comes from the setting, while the buffer size assumes 16-bit PCM.
        return android.media.AudioRecord(MediaRecorder.AudioSource.MIC, setting.sampleRate, channelConfig, setting.audioEncoding, getRecordBufferSize(setting.channelCount, setting.sampleRate))
    }

}
