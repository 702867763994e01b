package com.lanmerio.fhcommondefinemodule.model;

/**
 * The pages of the video edit panel, by index.
 */
public enum UIEditorPage {
    FILTER_EFFECT;

    public int index() {
        return ordinal();
    }

    public static UIEditorPage get(int index) {
        return values()[index];
    }
}
