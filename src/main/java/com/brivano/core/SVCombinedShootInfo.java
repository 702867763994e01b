package com.brivano.core;

/**
 * The video shot alongside, and where its sound is written as MP3.
 */
public class SVCombinedShootInfo {

    private String path;
    private String mp3Path;

    public SVCombinedShootInfo(String path, String mp3Path) {
        this.path = path;
        this.mp3Path = mp3Path;
    }

    public String getPath() {
        return path;
    }

    public String getMp3Path() {
        return mp3Path;
    }
}
