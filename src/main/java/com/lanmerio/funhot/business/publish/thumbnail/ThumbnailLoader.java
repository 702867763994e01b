/*
 * Fetches MediaStore micro thumbnails for images and videos on a three-thread pool and delivers
 * each one on the thread that created the loader. loadThumbnail records the callback under a key
 * that packs the media kind and id. The task then decodes the thumbnail and posts it back,
 * removing the callback as it delivers. A failed decode just removes the callback without
 * notifying it. BitmapCache is a separate map from string keys to softly held bitmaps.
 */
package com.lanmerio.funhot.business.publish.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;

import com.lanmerio.fhbasemodule.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 @description: 从媒体库中加载视频/图片的封面图，与MediaStore交互
 */
public class ThumbnailLoader {

    private static final String TAG = ThumbnailLoader.class.getSimpleName();

    /**
     * Holds one callback per key. A second request for the same kind and id replaces the first
     * callback; whichever task finishes first delivers to it, and the other finds nothing.
     */
    private Map<Integer, ThumbnailCallback> pendingCallbacks = Collections.synchronizedMap(new HashMap<Integer, ThumbnailCallback>());
    /**
     * A Handler built with no Looper argument binds to the constructing thread, so callbacks run
     * there.
     */
    private Handler mainHandler = new Handler();
    private Executor executor;
    private ContentResolver contentResolver;

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public interface ThumbnailCallback {
        void onThumbnailReady(int thumbnailId, Bitmap bitmap);
    }

    public ThumbnailLoader(Context context) {
        executor = Executors.newFixedThreadPool(3);
        contentResolver = context.getContentResolver();
    }

    /**
     * position is used as the MediaStore id, and in the callback's key, only when id is -1.
     */
    public void loadThumbnail(int kind, int id, int position, ThumbnailCallback callback) {
        // The callback is stored before the task is submitted, so even a fast task finds it.
        int thumbnailId = makeThumbnailId(kind, id == -1 ? position : id);
        ThumbnailTask task = new ThumbnailTask(kind, id, position);
        pendingCallbacks.put(thumbnailId, callback);
        executor.execute(task);
    }

    public void shutdown() {
        ExecutorService pool = (ExecutorService) executor;
        // shutdown lets queued tasks finish and accepts no new ones; the cast holds because
        // newFixedThreadPool returns an ExecutorService.
        pool.shutdown();
    }

    /**
     * For example, path "/v.mp4" with 120 by 90 gives "/v.mp4_120x90".
     */
    public static String buildCacheKey(String path, int width, int height) {
        String cacheKey = path + "_" + width + "x" + height;
        return cacheKey;
    }

    public static int makeThumbnailId(int kind, int id) {
        // The kind goes in the high bits: video kind 1 with id 42 gives 65536 | 42 = 65578. Keys
        // stay distinct only while ids are below 65536; image id 65536 gives the same key as video
        // id 0.
        return (kind << 16) | id;
    }

    private class ThumbnailTask implements Runnable {

        private int mediaType;
        private int mediaId;
        private int position;

        public ThumbnailTask(int mediaType, int mediaId, int position) {
            this.mediaType = mediaType;
            this.mediaId = mediaId;
            this.position = position;
        }

        @Override
        public void run() {

            BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
            // Decoded as 32-bit ARGB without dithering.
            bmpOptions.inDither = false;
            bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = null;

            // Any exception leaves bmp null and takes the failure path below.
            try {
                if (mediaType == TYPE_VIDEO) {
                    bmp = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, mediaId == -1 ? position : mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, bmpOptions);
                } else {
                    bmp = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, mediaId == -1 ? position : mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, bmpOptions);
                }
            } catch (Exception e) {}

            final int thumbnailId = makeThumbnailId(mediaType, mediaId == -1 ? position : mediaId);
            // On failure the callback is dropped without being called, so the caller receives no
            // result at all.
            if (bmp == null) {
                if (pendingCallbacks.containsKey(thumbnailId)) {
                    pendingCallbacks.remove(thumbnailId);
                }
                LogUtils.logInfoWithTag(TAG, "ThumbnailTask bitmap == null");
                return;
            }

            final Bitmap result = bmp;
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again on the main thread because a newer request for the same key
                    // may already have consumed the callback.
                    if (pendingCallbacks.containsKey(thumbnailId)) {
                        ThumbnailCallback callback = pendingCallbacks.remove(thumbnailId);
                        if (callback != null) {
                            callback.onThumbnailReady(thumbnailId, result);
                        }
                    }
                }
            });
        }
    }

    class BitmapCache {
        /**
         * Values are held by soft references, so the garbage collector may clear them under memory
         * pressure, and get then returns null.
         */
        private final Map<String, Reference<Bitmap>> entries = new HashMap<>();

        public Bitmap get(String key) {
            Reference<Bitmap> ref = entries.get(key);
            return (ref != null) ? ref.get() : null;
        }

        public boolean put(String key, Bitmap value) {
            entries.put(key, createReference(value));
            return true;
        }

        public Bitmap remove(String key) {
            Reference<Bitmap> ref = entries.remove(key);
            return (ref == null) ? null : ref.get();
        }

        public Collection<String> keys() {
            Map<String, Reference<Bitmap>> entries = this.entries;
            // Returns a copy, so callers can iterate over it while the map changes.
            synchronized (entries) {
                return new HashSet<>(entries.keySet());
            }
        }

        public void clear() {
            // Live bitmaps are recycled before removal, so any bitmap handed out earlier becomes
            // unusable.
            for (Reference<Bitmap> ref : entries.values()) {
                Bitmap value = ref.get();
                if (value != null) {
                    value.recycle();
                }
            }

            entries.clear();
        }

        /**
         * Can be overridden to choose another reference type; put always stores whatever this
         * returns.
         */
        protected Reference<Bitmap> createReference(Bitmap value) {
            return new SoftReference<>(value);
        }
    }
}
