package com.lanmerio.fhbasemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.lanmerio.fhbasemodule.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Image file helpers.
 * Gallery helpers.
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

    /**
     * Copies an image file into the public Pictures folder, named after the last part of its
     * origin URL, and tells the media scanner; false when the copy fails.
     */
    public static boolean copyFileToGallery(Context context, File file, String origin) {
        String name = Uri.parse(origin).getLastPathSegment();
        if (name != null) name = new File(name).getName();
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) name = file.getName();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(dir, name);
        dir.mkdirs();
        if (!FileCopier.copy(file, target, true)) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }

    /**
     * The rotation in degrees that the file's EXIF orientation asks for.
     */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (Exception e) {
            // unreadable: no rotation
        }
        return 0;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG into the app's pictures folder under the source file's name and
     * returns its path, or the source path when it can't be written.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String srcPath) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File target = new File(dir, new File(srcPath).getName());
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return srcPath;
        }
        return target.getAbsolutePath();
    }

    /**
     * Writes the bitmap as a JPEG of the given quality to dir + name, making the folder first;
     * false when it can't be written.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String dir, String name, int quality) {
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            LogUtils.logErrorWithTag(ImageUtils.class.getSimpleName(), "saveBitmapToFile: " + e);
            return false;
        }
    }

    /**
     * Saves the bitmap as a JPEG under the app's temp folder; null when it can't be written.
     */
    public static File saveBitmapToDefaultDir(Bitmap bitmap, String name) {
        return saveBitmapToFile(bitmap, AppConstants.tempDir, name, 100) ? new File(AppConstants.tempDir, name) : null;
    }
}
