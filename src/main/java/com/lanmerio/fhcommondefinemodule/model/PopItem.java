package com.lanmerio.fhcommondefinemodule.model;

/**
 * One row of the content "more" menu: its label and the op tag sent back to the server.
 */
public class PopItem {
    private String title;
    private int tag;

    public String getTitle() {
        return title;
    }

    public int getTag() {
        return tag;
    }
}
