/*
 * Pairs a music file path with the SVTimeRange taken from it. Both are fixed at construction,
 * while looping and the two fades can be changed later. looping starts false, and fadeIn and
 * fadeOut start true, so a new instance fades at both ends until a setter turns a fade off.
 */
package com.brivano.core;

/**
 * A music file and the part of it that is used; fades in and out unless told otherwise.
 */
public class SVAudioInfo {

    private final String audioPath;
    private final SVTimeRange timeRange;
    private boolean looping;
    private boolean fadeIn = true;
    private boolean fadeOut = true;

    public SVAudioInfo(String audioPath, SVTimeRange timeRange) {
        this.audioPath = audioPath;
        this.timeRange = timeRange;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public SVTimeRange getTimeRange() {
        return timeRange;
    }

    public boolean getLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public boolean getFadeOut() {
        return fadeOut;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }
}
