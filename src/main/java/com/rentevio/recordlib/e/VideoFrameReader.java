/*
 * Opens one or more video files as one continuous timeline and decodes still frames from it.
 * loadSources records each usable source's start offset in timestamps, so a timeline time can be
 * traced back to one extractor and a time local to that source. decodeFrame finds that source and
 * reads the frame, either at the caller's size or through a cache of at most 30 bitmaps keyed by
 * timeline time, with a default width of 270 px. release frees the extractors and recycles every
 * cached bitmap.
 */
package com.rentevio.recordlib.e;

import android.graphics.Bitmap;

import com.brivano.core.SVMediaExtractor;
import com.brivano.core.jni.VideoData;
import com.lanmerio.fhbasemodule.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于提取视频帧bitmap
 */
public class VideoFrameReader {
    private static final String TAG = VideoFrameReader.class.getSimpleName();

    private int rotation;
    private int width;
    private int height;
    private long totalDuration;
    /**
     * extractors, timestamps and videoData are parallel lists: the same index always refers to the
     * same accepted source.
     */
    private List<SVMediaExtractor> extractors;
    private List<Long> timestamps;
    private List<VideoData> videoData;

    /**
     * Keys are timeline times; entries are never evicted, so once 30 are stored, new frames are
     * decoded and returned without being cached.
     */
    private ConcurrentHashMap<Long, Bitmap> frameCache; // 使用 ConcurrentHashMap
    private final int MAX_CACHE_SIZE = 30;    // 最大缓存数量

    public VideoFrameReader(String url) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        loadSources(urls);
    }

    public VideoFrameReader(List<String> urls) {
        loadSources(urls);
    }

    private void loadSources(List<String> urls) {
        // A null or empty list leaves every field null, so isReady stays false and every frame
        // read returns null.
        if (urls == null || urls.size() <= 0) {
            return;
        }

        if (extractors == null) {
            extractors = new ArrayList<>();
            timestamps = new ArrayList<>();
            videoData = new ArrayList<>();

            // 初始化 ConcurrentHashMap
            frameCache = new ConcurrentHashMap<>();
        }

        // Running start offset; e.g. sources lasting 3000 and 2000 get offsets 0 and 3000 and a
        // total of 5000.
        long time = 0;
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (url == null || url.isEmpty())
                continue;

            SVMediaExtractor extractor = new SVMediaExtractor();
            VideoData data = null;
            // An exception here is handled like a null result: the source is skipped and its
            // extractor released.
            try {
                data = extractor.setDataSource(url);
            } catch (Exception e) {
            }

            if (data == null) {
                extractor.release();
                continue;
            }

            long duration = data.getDuration();
            if (duration <= 0) {
                extractor.release();
                continue;
            }

            // Only the first accepted source sets the stored width, height and rotation.
            if (videoData.isEmpty()) {
                setVideoSize(data.getWidth(), data.getHeight(), data.getRotate());
            }

            extractors.add(extractor);
            timestamps.add(time);
            videoData.add(data);
            time += duration;
        }
        totalDuration = time;
    }

    private void setVideoSize(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;

        // An odd number of quarter turns swaps the dimensions: 1280x720 with rotation 90 is stored
        // as 720 wide and 1280 high; rotations that are not multiples of 90 keep the raw size.
        if (rotation % 90 == 0) {
            int count = rotation / 90;
            if ((count & 1) != 0) {
                int temp = this.width;
                this.width = this.height;
                this.height = temp;
            }
        }
    }

    public boolean isReady() {
        // Ready only when at least one source was accepted.
        return extractors != null && timestamps != null && extractors.size() == timestamps.size() && extractors.size() > 0;
    }

    /**
     * Passing -1 for both sizes lets scaleSize choose the output size for the cached path.
     */
    public synchronized Bitmap getFrame(long time) {
        // isReady 已在 decodeFrame 中检查
        return decodeFrame(time, -1, -1, false);
    }

    public synchronized Bitmap getFrame(long time, boolean skipCache) {
        // isReady 已在 decodeFrame 中检查
        return decodeFrame(time, -1, -1, skipCache);
    }

    private int[] scaleSize(int width, int height) {
        int dstWidth = width;
        int dstHeight = height;
        // Only the pair (-1, -1) is scaled, and only when the stored width is above 270; e.g.
        // 720x1280 gives rate 1.777… and an output of 270x480. Explicit sizes pass through
        // unchanged.
        int outputHeightThreshold = 270;

        // 如果宽高都为 -1 且宽大于阈值，则缩放
        if (dstWidth == -1 && dstHeight == -1 && this.width > outputHeightThreshold) {
            double rate = this.height * 1.0 / this.width;
            dstWidth = outputHeightThreshold;

            // 按比例计算高
            dstHeight = (int) (dstWidth * rate);
        }
        return new int[]{dstWidth, dstHeight};
    }

    public synchronized Bitmap decodeFrame(long time, int dstWidth, int dstHeight, boolean skipCache) {
        // A time equal to totalDuration is still accepted; anything later returns null.
        if (!isReady() || time > totalDuration || totalDuration < 0 || extractors == null) {
            return null;
        }

        // Selects the last source whose offset is not after time: with offsets 0 and 3000, time
        // 3500 finds no larger offset and keeps index 1 (local time 500), while time 1000 stops at
        // i = 1 and uses index 0.
        int index = extractors.size() - 1;
        // 一次遍历确定索引
        for (int i = 0; i < extractors.size(); i++) {
            if (timestamps.get(i) > time) {
                index = i - 1;
                break;
            }
        }

        Bitmap frame = null;
        LogUtils.logInfoWithTag(TAG, "getFrameBitmap Begin time: " + time);

        // Any failure while reading, including an index of -1 from a negative time, is logged and
        // turned into a null result.
        try {
            // 跳过缓存时按原尺寸读取，否则先计算缩放尺寸并使用缓存
            if (skipCache) {
                frame = readFrame(extractors.get(index), time - timestamps.get(index), dstWidth, dstHeight, false);
            } else {
                int[] size = scaleSize(dstWidth, dstHeight);
                frame = readFrame(extractors.get(index), time - timestamps.get(index), size[0], size[1], true);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, "getFrameBitmap time: " + time + ", error: " + e);
            frame = null; // 确保在异常时返回 null
        }

        LogUtils.logInfoWithTag(TAG, "getFrameBitmap end time: " + time);
        return frame;
    }

    private Bitmap readFrame(SVMediaExtractor extractor, long time, int dstWidth, int dstHeight, boolean useCache) {
        if (!useCache) {
            // 不使用缓存，直接读取并可能缩放
            return extractor.getFrameBitmap(time, dstWidth, dstHeight);
        }

        // 使用 ConcurrentHashMap 的 get 方法
        long key = timestamps.get(extractors.indexOf(extractor)) + time;
        // The key is rebuilt as offset plus local time, i.e. the timeline time, so only an
        // identical time can hit the cache; a recycled bitmap counts as a miss and is decoded
        // again.
        Bitmap currentUseFrame = frameCache.get(key);
        if (currentUseFrame != null && !currentUseFrame.isRecycled()) {
            // 缓存命中且有效，直接返回
            return currentUseFrame;
        }

        // 缓存未命中或失效，读取新帧
        currentUseFrame = extractor.getFrameBitmap(time, dstWidth, dstHeight);

        // 尝试添加到缓存
        if (frameCache.size() < MAX_CACHE_SIZE) {
            frameCache.put(key, currentUseFrame);
        }

        return currentUseFrame;
    }

    public int getWidth() {
        if (!isReady())
            return 0;

        // Reads the first source's raw metadata, so unlike the stored width field this value is
        // not swapped for rotation.
        VideoData data = videoData.get(0);
        return data == null ? 0 : data.getWidth();
    }

    public int getHeight() {
        if (!isReady())
            return 0;

        VideoData data = videoData.get(0);
        return data == null ? 0 : data.getHeight();
    }

    public long getDuration() {
        return isReady() ? totalDuration : 0;
    }

    /**
     * Afterwards extractors is null, so isReady is false and later reads return null; bitmaps
     * handed out from the cache are recycled too and can no longer be drawn.
     */
    public synchronized void release() {
        if (extractors == null || extractors.size() <= 0) {
            return;
        }

        // 释放所有提取器
        for (int i = 0; i < extractors.size(); i++) {
            SVMediaExtractor extractor = extractors.get(i);
            if (extractor != null) {
                extractor.release();
            }
        }
        extractors = null;

        // 使用 ConcurrentHashMap 的方式清理缓存
        if (frameCache != null) {
            for (Map.Entry<Long, Bitmap> entry : frameCache.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            frameCache.clear();
            frameCache = null; // 置空引用
        }
    }
}
