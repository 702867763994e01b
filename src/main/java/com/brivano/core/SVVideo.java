/*
 * Holds the timeline's state: the clip list, the background music, and two volumes that start at
 * 1.0. Only setBackgroundMusic tells the change listener; setting a volume does not.
 */
package com.brivano.core;

import com.brivano.core.edit.SVVideoClip;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline being edited: its clips, background music and the two volumes.
 */
public class SVVideo {

    /**
     * getClips returns this list itself, so callers add and remove clips in place, and no listener
     * is told.
     */
    private final List<SVVideoClip> clips = new ArrayList<>();
    private SVAudioInfo backgroundMusic;
    private float originalVolume = 1.0f;
    private float backgroundMusicVolume = 1.0f;
    /**
     * Holds at most one listener; a later setOnChangeListener replaces it, and null stops
     * notifications.
     */
    private SVVideoChangeListener changeListener;

    public List<SVVideoClip> getClips() {
        return clips;
    }

    public SVAudioInfo getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(SVAudioInfo backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
        // The value is stored before the listener is called, so the listener reads the new value,
        // which may be null.
        if (changeListener != null) {
            changeListener.onBackgroundMusicPathChange(backgroundMusic);
        }
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    public void setOriginalVolume(float originalVolume) {
        this.originalVolume = originalVolume;
    }

    public float getBackgroundMusicVolume() {
        return backgroundMusicVolume;
    }

    public void setBackgroundMusicVolume(float backgroundMusicVolume) {
        this.backgroundMusicVolume = backgroundMusicVolume;
    }

    public void setOnChangeListener(SVVideoChangeListener listener) {
        this.changeListener = listener;
    }
}
