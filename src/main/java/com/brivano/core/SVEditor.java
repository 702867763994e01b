/*
 * Declares the timeline edits: counting, getting, inserting, removing and replacing clips by
 * index, mapping between timeline time and a clip's own time, transitions keyed by the gap after a
 * clip, stickers and transforms addressed by an int id, filters by index, and background music
 * with its volume and the original sound's volume. setOnEditorListener takes the listener for
 * sticker and transform removals and time-range updates.
 */
package com.brivano.core;

import com.brivano.core.edit.SVVideoClip;

import java.util.List;
import java.util.Map;

/**
 * The timeline edits. Clip indices start at 1; transition indices are the gaps between clips,
 * from 0 (head) to the clip count (tail).
 */
public interface SVEditor {

    void setOnEditorListener(OnEditorListener l);

    Long getVideoDuration();

    int getClipsCount();

    SVVideoClip getClip(int index);

    void insertClip(int index, SVVideoClip clip);

    void removeClip(int index);

    void replaceClip(int index, SVVideoClip clip);

    List<SVVideoClip> getVideoClip();

    SVTimeRange getClipTimeRange(int index);

    long getVideoTime(int index, long clipTime);

    long getClipTime(int index, long videoTime);

    int getClipIndex(long time);

    void setTransition(int afterClip, SVTransitionInfo info);

    SVTransitionInfo getTransition(int afterClip);

    SVTimeRange getTransitionTimeRange(int afterClip, long extendedBy);

    /**
     * The returned id is the one that updateSticker, removeSticker and getSticker take;
     * addTransform works the same way for transforms.
     */
    int addSticker(SVStickerInfo info);

    void updateSticker(int id, SVStickerInfo info);

    void removeSticker(int id);

    SVStickerInfo getSticker(int id);

    Map<Integer, SVStickerInfo> getAllStickers();

    int addTransform(SVTransformInfo info);

    void updateTransform(int id, SVTransformInfo info);

    void removeTransform(int id);

    SVTransformInfo getTransformInfo(int id);

    Map<Integer, SVTransformInfo> getAllTransforms();

    void setFilter(int index, SVFilterInfo info);

    void updateFilter(int index, float intensity);

    SVFilterInfo getFilter(int index);

    void setBackgroundMusic(SVAudioInfo audioInfo);

    SVAudioInfo getBackgroundMusic();

    void setBackgroundMusicVolume(float volume);

    void setOriginalVolume(float volume);

    void reset();
}
