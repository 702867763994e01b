package com.lanmerio.fhbasemodule.utils;

import android.graphics.BitmapFactory;

/**
 * Image file helpers.
 */
public class ImageUtils {
    /**
     * {width, height} of the image file, read from its header; 0s when it can't be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }
}
