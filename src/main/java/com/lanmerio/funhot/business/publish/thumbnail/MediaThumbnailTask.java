/*
 * Runs on a pool thread to produce one thumbnail and reports it to a Handler, which delivers it on
 * that Handler's thread. The constructor used decides the path that run takes. The save-dir form
 * with isVideo true makes a video thumbnail and writes it to a file. The time form with isVideo
 * false grabs a frame with MediaMetadataRetriever, and the list form with multiFrame true asks a
 * VideoFrameExtractor. Each path sends one message whose what is one of ThumbnailDispatcher's MSG_
 * codes and whose obj is a ThumbnailMessage holding the listener and the view.
 */
package com.lanmerio.funhot.business.publish.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanmerio.fhbasemodule.utils.ImageUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;

import java.util.List;

/**
 @description: 图片/视频加载thumbnail 的工作线程
 */
public class MediaThumbnailTask implements Runnable {

    private static final String TAG = MediaThumbnailTask.class.getSimpleName();

    private ImageLoadListener callback;
    private Handler handler;

    private ImageView view;
    private String path;
    /**
     * Frame time in microseconds; on the extractor path it is a time on the joined timeline of all
     * paths.
     */
    private long timeUs;
    private int width;
    private int height;
    private VideoFrameExtractor extractor;
    private List<String> paths;
    private boolean isVideo;
    private String saveDir;
    private String saveName;
    private boolean multiFrame;

    /**
     * Only the extractor path puts this into the message; the other paths leave it out.
     */
    private int position;

    public MediaThumbnailTask(ImageView view, String path, String saveDir, String saveName, int width, int height, ImageLoadListener callback, Handler handler, boolean isVideo) {
        this.view = view;
        this.path = path;
        this.saveDir = saveDir;
        this.saveName = saveName;
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.handler = handler;
        this.isVideo = isVideo;
    }

    public MediaThumbnailTask(ImageView view, String path, long timeUs, int width, int height, ImageLoadListener callback, Handler handler, boolean isVideo) {
        this.view = view;
        this.path = path;
        this.timeUs = timeUs;
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.handler = handler;
        this.isVideo = isVideo;
    }

    public MediaThumbnailTask(ImageView view, List<String> paths, long timeUs, ImageLoadListener callback, Handler handler, int width, int height, boolean multiFrame, VideoFrameExtractor extractor, int position) {
        this.view = view;
        this.paths = paths;
        this.timeUs = timeUs;
        this.callback = callback;
        this.handler = handler;
        this.width = width;
        this.height = height;
        this.multiFrame = multiFrame;
        this.extractor = extractor;
        this.position = position;
    }

    @Override
    public void run() {
        LogUtils.logInfoWithTag(TAG, "开始执行线程");
        // multiFrame takes precedence over isVideo. The first two constructors leave multiFrame
        // false, and the third leaves isVideo false.
        if (multiFrame) {
            loadFromExtractor();
        } else {
            if (isVideo) {
                saveThumbnail();
            } else {
                loadVideoFrame();
            }
        }
    }

    private void saveThumbnail() {
        // MINI_KIND gives the platform's mid-size thumbnail, which is then crop-scaled to width by
        // height.
        Bitmap bitmap = createVideoThumbnail(path, width, height, MediaStore.Images.Thumbnails.MINI_KIND);
        Message msg = new Message();
        msg.obj = new ThumbnailMessage(callback, view);
        if (bitmap == null) {
            msg.what = ThumbnailDispatcher.MSG_LOAD_FAILED;
            handler.sendMessage(msg);
        } else {
            // Written at quality 100. The reported path joins saveDir and saveName with no
            // separator, so saveDir must end with one.
            ImageUtils.saveBitmapToFile(bitmap, saveDir, saveName, 100);
            msg.what = ThumbnailDispatcher.MSG_SET_PATH;
            Bundle map = new Bundle();
            map.putString(ThumbnailDispatcher.KEY_PATH, saveDir + saveName);
            msg.setData(map);
            handler.sendMessage(msg);
        }
    }

    private void loadVideoFrame() {
        Bitmap bitmap = extractFrameAtTime(path, timeUs, width, height);
        Message msg = new Message();
        msg.obj = new ThumbnailMessage(callback, view);
        if (bitmap == null) {
            msg.what = ThumbnailDispatcher.MSG_LOAD_FAILED;
            handler.sendMessage(msg);
        } else {
            msg.what = ThumbnailDispatcher.MSG_SET_BITMAP;
            Bundle map = new Bundle();
            // The bitmap travels in the Bundle as a Parcelable, and the handler reads it back with
            // the same key.
            map.putParcelable(ThumbnailDispatcher.KEY_BITMAP, bitmap);
            msg.setData(map);
            handler.sendMessage(msg);
        }
    }

    private void loadFromExtractor() {
        // The dispatcher normally passes its shared extractor; a null one is opened here from
        // paths for this task only.
        if (extractor == null) {
            extractor = new VideoFrameExtractor(paths);
        }
        // skipCache is false, so a -1, -1 request goes through the extractor's 30-entry cache and
        // becomes 270 wide for wider sources; a request with a size is read without the cache.
        Bitmap bitmap = extractor.getFrameBitmap(timeUs, width, height, false);
        Message msg = new Message();
        msg.obj = new ThumbnailMessage(callback, view);
        if (bitmap == null) {
            msg.what = ThumbnailDispatcher.MSG_LOAD_FAILED;
            handler.sendMessage(msg);
        } else {
            msg.what = ThumbnailDispatcher.MSG_SET_BITMAP;
            Bundle map = new Bundle();
            map.putParcelable(ThumbnailDispatcher.KEY_BITMAP, bitmap);
            // position tells the listener which slot of a strip this frame belongs to.
            map.putInt(ThumbnailDispatcher.KEY_POSITION, position);
            msg.setData(map);
            handler.sendMessage(msg);
        }
    }

    private Bitmap createVideoThumbnail(String filePath, int width, int height, int kind) {
        Bitmap bitmap = null;

        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        // extractThumbnail returns null for a null source, so a failed decode ends in
        // MSG_LOAD_FAILED. OPTIONS_RECYCLE_INPUT frees the full-size bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public Bitmap extractFrameAtTime(String dataSource, long timeUs, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // An IllegalArgumentException from a bad source is dropped silently and other runtime
        // errors are logged. In both cases bitmap stays null and the caller reports failure.
        try {
            retriever.setDataSource(dataSource);
            // The one-argument getFrameAtTime returns the sync frame closest to timeUs, which is
            // not necessarily the exact frame.
            bitmap = retriever.getFrameAtTime(timeUs);
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
            LogUtils.logInfoWithTag(TAG, "Exception:" + e.toString());
        } finally {
            try {
                // Released in finally so the native retriever is freed even when decoding fails;
                // errors from release itself are swallowed.
                retriever.release();
            } catch (Exception ex) {}
        }
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Carries the listener and the view through Message.obj. As an inner class, each instance
     * holds a reference to its task.
     */
    public class ThumbnailMessage {
        ImageLoadListener callback;
        ImageView view;

        public ThumbnailMessage(ImageLoadListener callback, ImageView view) {
            this.callback = callback;
            this.view = view;
        }
    }



}
