package com.lanmerio.fhbasemodule.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils2 {

    /**
     * Writes the bitmap as a JPEG of the given quality to dir + name, making the folder first;
     * false when it can't be written.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String dir, String name, int quality) {
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            LogUtils.logErrorWithTag(ImageUtils2.class.getSimpleName(), "saveBitmapToFile: " + e);
            return false;
        }
    }
}
