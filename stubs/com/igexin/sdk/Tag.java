/*
 * Stand-in for GeTui's tag value (the SDK can't be had).
 */
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
