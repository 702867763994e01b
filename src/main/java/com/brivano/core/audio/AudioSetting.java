/*
 * Fixed microphone settings: sample rate, channel count and bit rate from Constants, plus 16-bit
 * PCM. With no setters, every instance reports the same values.
 */
package com.brivano.core.audio;

import android.media.AudioFormat;

import com.brivano.core.util.Constants;

/**
 * The microphone's PCM format and the AAC bit rate it is encoded at.
 */
public class AudioSetting {

    private final int sampleRate = Constants.AudioSampleRate;
    private final int channelCount = Constants.AudioChannelCount;
    private final int bitRate = Constants.AudioBitRate;
    /**
     * 16-bit PCM takes two bytes per sample for each channel.
     */
    private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getAudioEncoding() {
        return audioEncoding;
    }
}
