/*
 * Defaults to 720x1280 at 30 fps with the bit rate from Constants; the preview size stays 0 until
 * set. Setters store any value without checking its range.
 */
package com.brivano.core.video;

import com.brivano.core.util.Constants;

/**
 * What the recorder encodes: the video size, rate and bit rate, and the camera preview size.
 */
public class VideoSetting {

    /**
     * The default is portrait, height larger than width.
     */
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int frameRate = 30;
    private int bitRate = Constants.VideoBitRate;
    /**
     * Zero until a caller sets it, as Java int fields start at 0.
     */
    private int previewWidth;
    private int previewHeight;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }
}
