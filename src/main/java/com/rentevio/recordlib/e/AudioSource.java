package com.rentevio.recordlib.e;

/**
 * What happened to a clip, as the record screen's timeline shows it.
 */
public enum AudioSource {
    DELETE_CLIP,
    COMPLETE_CLIP,
    SELECTED_CLIP
}
