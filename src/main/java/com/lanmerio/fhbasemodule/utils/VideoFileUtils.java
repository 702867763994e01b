/*
 * Makes video files visible to the device's media library in two ways: insertVideoToMediaStore
 * builds a MediaStore row from file facts plus optional duration and dimensions and inserts it for
 * the existing path, while saveVideoToGallery copies the file into the public DCIM folder with
 * copyFile and then asks the media scanner to index the copy. Both first check that the source
 * exists and log exceptions instead of throwing; on the insert path resolveTimeMillis turns a
 * missing time into the current clock.
 */
package com.lanmerio.fhbasemodule.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 视频文件的工具类
 */
public class VideoFileUtils {

    private static final String TAG = VideoFileUtils.class.getSimpleName();

    /**
     * 构建候选视频的值
     *
     * @param path 文件路径
     * @param time  拍摄时间
     */
    private static ContentValues buildVideoValues(String path, long time) {
        ContentValues values = new ContentValues();
        File f = new File(path);
        long dateTaken = resolveTimeMillis(time);
        values.put(MediaStore.Video.VideoColumns.TITLE, f.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, f.getName());
        // MediaStore keeps these two dates in seconds, so milliseconds are divided by 1000 with
        // truncation, e.g. 5500 ms gives 5.
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, dateTaken / 1000);
        // Stores the absolute path, so a relative input path is resolved against the process
        // working directory.
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, f.length());
        return values;
    }

    /**
     * 插入媒体库
     *
     * @param context  上下文
     * @param path     文件路径
     * @param duration 视频时长
     * @param width    视频宽度
     * @param height   视频高度
     * @param takenTimeMillis 拍摄时间
     */
    public static void insertVideoToMediaStore(Context context, String path, long takenTimeMillis, int width, int height, long duration) {
        try {
            if (fileExists(path)) {
                // Resolved here as well because DATE_TAKEN below is stored in milliseconds, unlike
                // the second-based dates set by buildVideoValues.
                long dateTaken = resolveTimeMillis(takenTimeMillis);
                ContentValues v = buildVideoValues(path, dateTaken);// 获取候选视频值
                v.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
                // Zero or negative duration, width and height are left out of the row rather than
                // stored.
                if (duration > 0) {
                    v.put(MediaStore.Video.VideoColumns.DURATION, duration);
                }
                // Width and height are added only above JELLY_BEAN.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    if (width > 0) {
                        v.put(MediaStore.Video.VideoColumns.WIDTH, width);
                    }
                    if (height > 0) {
                        v.put(MediaStore.Video.VideoColumns.HEIGHT, height);
                    }
                }
                v.put(MediaStore.Video.VideoColumns.MIME_TYPE, getVideoMimeType(path));
                // Only adds a row pointing at the existing file; the file itself is not moved or
                // copied.
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
            }
        } catch (Exception e) {
            LogUtils.logInfoWithTag(TAG, "insertVideoToMediaStore Exception :" + e.toString());
        }
    }

    /**
     * 获取视频路径的mimeType
     */
    private static String getVideoMimeType(String path) {
        String lowerPath = path.toLowerCase();
        String mimeType = "video/mp4";
        // Matches on the bare suffix without a dot, case-insensitively, e.g. "clip.3GP" gives
        // video/3gpp; any other suffix falls back to video/mp4.
        if (lowerPath.endsWith("mp4") || lowerPath.endsWith("mpeg4")) {
            mimeType = "video/mp4";
        } else if (lowerPath.endsWith("3gp")) {
            mimeType = "video/3gpp";
        }
        return mimeType;
    }

    /**
     * 文件是否存在
     */
    private static boolean fileExists(String path) {
        // A null path makes the File constructor throw, which ends here as false.
        try {
            File file = new File(path);
            return file != null && file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 解析时间，未给出时取当前时间
     */
    private static long resolveTimeMillis(long takenTimeMillis) {
        if (takenTimeMillis <= 0) {
            takenTimeMillis = System.currentTimeMillis();
        }
        return takenTimeMillis;
    }

    // 复制文件
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // The nested finally closes the output stream even if closing the input stream
                    // throws.
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    //保存短视频到本地相册
    public static void saveVideoToGallery(Context context, String videoPath) {
        try {
            if (fileExists(videoPath)) {
                //将视频复制到DCIM目录下
                String newFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/funhot_" + System.currentTimeMillis() + ".mp4";
                LogUtils.logInfoWithTag(TAG, "newFilePath" + newFilePath);
                copyFile(videoPath, newFilePath);
                //刷新系统相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(newFilePath));
                intent.setData(uri);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogUtils.logInfoWithTag(TAG, "insertVideoToMediaStore exception:" + e.toString());
        }
    }
}
