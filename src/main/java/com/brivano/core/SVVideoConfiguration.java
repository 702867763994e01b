/*
 * Collects display and output settings. The display size comes from the chosen DisplayResolution.
 * The output width, height, bit rate, frame rate, frame shape, mux type, scale type and encoder
 * type are plain fields whose defaults are 720 by 1280, Constants.VideoBitRate, 30 fps, VERTICAL,
 * NORMAL, FIT_XY and HW.
 */
package com.brivano.core;

import com.brivano.core.util.Constants;

/**
 * Sizes, rate and layout of what is shown (display) and recorded or exported (video).
 */
public class SVVideoConfiguration {

    /**
     * Each constant carries its frames per second, read through getValue; for example,
     * FPS24.getValue() returns 24.
     */
    public enum FPS {
        FPS15(15), FPS20(20), FPS24(24), FPS25(25), FPS30(30);

        private final int value;

        FPS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Frame {
        VERTICAL, HORIZONTAL, SQUARE, ROUND
    }

    public enum MuxType {
        COPY, NORMAL
    }

    public enum ScaleType {
        CROP, FIT_XY
    }

    /**
     * Portrait sizes given width first: 720 by 1280 and 1080 by 1920.
     */
    public enum DisplayResolution {
        DisplayResolution720P(720, 1280), DisplayResolution1080p(1080, 1920);

        private final int width;
        private final int height;

        DisplayResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum VideoResolution {
        DisplayResolutionCustomized
    }

    private DisplayResolution displayResolution = DisplayResolution.DisplayResolution720P;
    /**
     * The video size is kept apart from the display resolution, so changing either one leaves the
     * other as it was.
     */
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int videoBitRate = Constants.VideoBitRate;
    private FPS fps = FPS.FPS30;
    private Frame frame = Frame.VERTICAL;
    private MuxType muxType = MuxType.NORMAL;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private SVEncodeType encodeType = SVEncodeType.HW;

    public DisplayResolution getDisplayResolution() {
        return displayResolution;
    }

    public void setDisplayResolution(DisplayResolution displayResolution) {
        this.displayResolution = displayResolution;
    }

    /**
     * Read from the enum constant, so this follows setDisplayResolution; DisplayResolution1080p
     * gives 1080 here and 1920 from getDisplayHeight.
     */
    public int getDisplayWidth() {
        return displayResolution.width;
    }

    public int getDisplayHeight() {
        return displayResolution.height;
    }

    public void setVideoResolution(VideoResolution videoResolution) {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * The setters store values without checks, so a size of 0 or below is kept as given.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Builds a new SVSize on every call from the current video width and height.
     */
    public SVSize getSize() {
        return new SVSize(getVideoWidth(), getVideoHeight());
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public FPS getFps() {
        return fps;
    }

    public void setFps(FPS fps) {
        this.fps = fps;
    }

    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public MuxType getMuxType() {
        return muxType;
    }

    public void setMuxType(MuxType muxType) {
        this.muxType = muxType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public SVEncodeType getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(SVEncodeType encodeType) {
        this.encodeType = encodeType;
    }
}
