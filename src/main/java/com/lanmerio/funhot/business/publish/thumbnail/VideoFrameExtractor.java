/*
 * Joins several video files into one timeline and returns a frame bitmap for any time on it.
 * openSources opens each path with SVMediaExtractor, skips sources that fail or have no duration,
 * and records where each one starts. getFrameBitmap maps a timeline time to a source and an
 * offset, then reads the frame directly or through a small cache. Unsized requests are sized from
 * the first opened source, with width and height swapped for quarter-turn rotations. The frame
 * methods are synchronized, and release frees every source and cached bitmap, after which no
 * frames are returned.
 */
package com.lanmerio.funhot.business.publish.thumbnail;

import android.graphics.Bitmap;

import com.brivano.core.SVMediaExtractor;
import com.brivano.core.jni.VideoData;
import com.lanmerio.fhbasemodule.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 @description: 基于sv sdk实现的视频帧提取器
 */
public class VideoFrameExtractor {

    private static final String TAG = VideoFrameExtractor.class.getSimpleName();

    private List<SVMediaExtractor> extractors;
    private List<VideoData> videoDataList;
    /**
     * Start of each accepted source on the joined timeline; index-aligned with extractors and
     * videoDataList.
     */
    private List<Long> startTimes;
    /**
     * Display size of the first accepted source after rotation; used only to size unsized
     * requests.
     */
    private int width;
    private int height;
    private int rotation;
    private long totalDuration;
    /**
     * Cached frames keyed by timeline time; the cache stops adding entries once it holds cacheSize
     * of them.
     */
    private ConcurrentHashMap<Long, Bitmap> frameCache;
    private final int cacheSize = 30;

    public VideoFrameExtractor(List<String> inputSources) {
        openSources(inputSources);
    }

    public VideoFrameExtractor(String inputSource) {
        List<String> list = new ArrayList<String>();
        list.add(inputSource);
        openSources(list);
    }

    private void openSources(List<String> inputSources) {
        if (inputSources != null && inputSources.size() > 0) {
            if (extractors == null) {
                extractors = new ArrayList<SVMediaExtractor>();
                startTimes = new ArrayList<Long>();
                videoDataList = new ArrayList<VideoData>();
                frameCache = new ConcurrentHashMap<Long, Bitmap>();
            }

            // Sources whose setDataSource throws, returns null or reports a non-positive duration
            // are released and skipped, so totalDuration sums only the accepted ones. Example:
            // durations 10,000,000 and 5,000,000 give start times 0 and 10,000,000 and a total of
            // 15,000,000.
            totalDuration = 0;

            for (int i = 0; i < inputSources.size(); ++i) {
                String source = inputSources.get(i);
                if (source == null || source.isEmpty()) {
                    continue;
                }

                VideoData videoData = null;
                SVMediaExtractor extractor = new SVMediaExtractor();
                try {
                    videoData = extractor.setDataSource(source);
                } catch (Exception e) {
                    extractor.release();
                    continue;
                }

                if (videoData == null) {
                    extractor.release();
                    continue;
                }

                long duration = videoData.getDuration();
                if (duration <= 0) {
                    extractor.release();
                    continue;
                }
                // Only the first accepted source sets the output size and rotation.
                if (videoDataList.isEmpty()) {
                    applyRotation(videoData.getWidth(), videoData.getHeight(), videoData.getRotate());
                }
                extractors.add(extractor);
                startTimes.add(totalDuration);
                videoDataList.add(videoData);
                totalDuration += duration;
            }
        }
    }

    private void applyRotation(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        // Odd multiples of 90 swap the sides: 90 and 270 swap, 0 and 180 do not. A 1920 by 1080
        // source at 90 becomes 1080 by 1920.
        if (rotation % 90 == 0 && (rotation / 90 & 1) != 0) {
            this.width = height;
            this.height = width;
        }
    }

    public boolean hasSources() {
        // After release, extractors is null, so this method and everything gated on it report no
        // sources.
        return extractors != null && startTimes != null && extractors.size() == startTimes.size() && extractors.size() > 0;
    }

    public synchronized Bitmap getFrameBitmap(long requestTimeUs) {
        // -1, -1 means no requested size, which enables the cache path.
        return getFrameBitmap(requestTimeUs, -1, -1, false);
    }

    public synchronized Bitmap getFrameBitmap(long requestTimeUs, boolean isThumbnail) {
        return getFrameBitmap(requestTimeUs, -1, -1, isThumbnail);
    }

    private int[] computeTargetSize(int requestWidth, int requestHeight) {
        // with no requested size and a source wider than 270, scale to width 270 keeping the aspect ratio;
        // otherwise, use the requested width, height
        if (requestWidth == -1 && requestHeight == -1) {
            if (width > 270) {
                requestWidth = 270;
                // Example: a 1920 by 1080 source gives 270 and (int)(1080 / 1920 * 270) = 151; a
                // source 270 wide or narrower keeps -1, -1.
                requestHeight = (int) (height * 1.0 / width * requestWidth);
            }
        }
        int size[] = {requestWidth, requestHeight};
        return size;
    }

    public synchronized Bitmap getFrameBitmap(long requestTimeUs, int requestWidth, int requestHeight, boolean skipCache) {
        if (!hasSources()) {
            return null;
        }

        // The end time itself is accepted and maps to the last source's final offset.
        if (requestTimeUs > totalDuration || totalDuration < 0 || extractors == null) {
            return null;
        }

        // find corresponding source index
        int extractorIndex = extractors.size() - 1;
        // The index stays at the last source unless a later start is past the request. With starts
        // 0 and 10,000,000, time 12,000,000 selects source 1 at offset 2,000,000. A negative time
        // yields index -1, whose list lookup throws and is caught, so null is returned.
        for (int i = 0; i < extractors.size(); ++i) {
            long startTimeCurrent = startTimes.get(i);
            if (startTimeCurrent > requestTimeUs) {
                extractorIndex = i - 1;
                break;
            }
        }
        LogUtils.logInfoWithTag(TAG,"getFrameBitmap Begin time: " + requestTimeUs);
        Bitmap frameBitmap = null;
        try {
            // skipCache passes the requested size straight through, with no caching.
            if (skipCache) {
                int w = requestWidth;
                int h = requestHeight;
                frameBitmap = extractFrame(extractors.get(extractorIndex), requestTimeUs - startTimes.get(extractorIndex), w, h, false);
            } else {
                int[] layoutSizes = computeTargetSize(requestWidth, requestHeight);
                // The cache is used only for unsized requests, so every cached frame has the same
                // computed size and the key can ignore size.
                frameBitmap = extractFrame(extractors.get(extractorIndex), requestTimeUs - startTimes.get(extractorIndex), layoutSizes[0], layoutSizes[1], requestWidth == -1 && requestHeight == -1);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, "getFrameBitmap time: " + requestTimeUs + ", error: " + e);
        }
        LogUtils.logInfoWithTag(TAG, "getFrameBitmap end time: " + requestTimeUs);
        return frameBitmap;
    }

    /**
     * srcTimeUs is relative to the start of the given source.
     */
    private Bitmap extractFrame(SVMediaExtractor extractor, long srcTimeUs, int requestWidth, int requestHeight, boolean enableCache) {
        Bitmap frameBitmap;
        if (!enableCache) {
            frameBitmap = extractor.getFrameBitmap(srcTimeUs, requestWidth, requestHeight);
        } else {
            // The cache key is the time on the joined timeline.
            long cacheKey = srcTimeUs + startTimes.get(extractors.indexOf(extractor));
            frameBitmap = frameCache.get(cacheKey);
            // A recycled cached bitmap is decoded again. Once 30 entries exist, new frames are
            // returned but not stored.
            if (frameBitmap == null || frameBitmap.isRecycled()) {
                frameBitmap = extractor.getFrameBitmap(srcTimeUs, requestWidth, requestHeight);
                if (frameCache.size() < cacheSize) {
                    frameCache.put(cacheKey, frameBitmap);
                }
            }
        }
        return frameBitmap;
    }

    public int getWidth() {
        // Width and height come from the first source's raw metadata, not from the rotated values
        // used for sizing.
        if (!hasSources()) {
            return 0;
        }
        VideoData temp = videoDataList.get(0);
        if (temp == null) {
            return 0;
        }
        return temp.getWidth();
    }

    public int getHeight() {
        if (!hasSources()) {
            return 0;
        }
        VideoData temp = videoDataList.get(0);
        if (temp == null) {
            return 0;
        }
        return temp.getHeight();
    }

    public long getDuration() {
        if (!hasSources()) {
            return 0;
        }
        // Sum of the accepted durations, in the same units as request times.
        return totalDuration;
    }

    public synchronized void release() {
        if (extractors == null || extractors.size() <= 0) {
            return;
        }
        for (int i = 0; i < extractors.size(); ++i) {
            SVMediaExtractor extractor = extractors.get(i);
            if (extractor != null) {
                extractor.release();
            }
        }
        // Nulling the list makes hasSources false, so later frame requests return null and
        // getDuration returns 0.
        extractors = null;
        if (frameCache != null) {
            Set<Map.Entry<Long, Bitmap>> entries = frameCache.entrySet();
            for (Map.Entry<Long, Bitmap> entry : entries) {
                Bitmap bitmap = entry.getValue();
                // Cached bitmaps are recycled here, so frames returned earlier from the cache must
                // not be used after release.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            frameCache.clear();
            frameCache = null;
        }
    }
}
