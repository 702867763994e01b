/*
 * Plain holder for a titled section with a count and a list of string tags, filled through one of
 * three constructors or through setters.
 */
package com.lanmerio.funhot.business.home.model;

import java.util.List;

public class HomeSection {
    private String title;
    private int count;
    private List<String> tags;

    public HomeSection() {
    }

    /**
     * This constructor leaves count at 0.
     */
    public HomeSection(String title, List<String> tags) {
        this.title = title;
        this.tags = tags;
    }

    public HomeSection(String title, int count, List<String> tags) {
        this.title = title;
        this.count = count;
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * The list is stored by reference, so later changes made by the caller show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
