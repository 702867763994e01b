/*
 * Stand-in for Umeng share's animated image, which can't be had: a file or a path with a
 * description.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMEmoji extends UMImage {
    public String description;

    public UMEmoji(Context context, File file) {
        super(context, file);
    }

    public UMEmoji(Context context, String path) {
        super(context, path);
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
