package com.lanmerio.funhot.business.publish.content.model;

/**
 * One uploaded source of a content being published: its storage key and size.
 */
public class ContentSource {
    private String key;
    private int width;
    private int height;

    public ContentSource(String key, int width, int height) {
        this.key = key;
        this.width = width;
        this.height = height;
    }
}
