package com.brivano.core.jni;

/**
 * What a video's header tells: its stored size, rotation in degrees and duration in ms.
 */
public class VideoData {

    private final int width;
    private final int height;
    private final int rotate;
    private final long duration;

    public VideoData(int width, int height, int rotate, long duration) {
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotate() {
        return rotate;
    }

    public long getDuration() {
        return duration;
    }
}
