package com.lanmerio.fhcommondefinemodule.model;

/**
 * What a content is shared as: the page url, its title, text and thumbnail.
 */
public class ShareModel {
    private String url;
    private String title;
    private String content;
    private String thumb;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }
}
