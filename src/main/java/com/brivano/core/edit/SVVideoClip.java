package com.brivano.core.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.brivano.core.SVTimeRange;
import com.brivano.core.jni.SVVideoInfo;
import com.brivano.core.jni.VideoData;

/**
 * One clip of the timeline: an MP4 file or a still image, with the part of it that is used.
 * The time range starts as the whole clip; an image is zero long until it is given one.
 */
public class SVVideoClip {

    public enum Type {
        MP4, IMAGE
    }

    /**
     * What is done to the clip when it is inserted: a circle mask, a rotation and a crop (left
     * and top, with right and bottom standing for width and height).
     */
    public static class ClipSetting {
        private boolean hasCircleMask;
        private int rotate;
        private RectF cropRect;

        public boolean isHasCircleMask() {
            return hasCircleMask;
        }

        public int getRotate() {
            return rotate;
        }

        public void setRotate(int rotate) {
            this.rotate = rotate;
        }

        public RectF getCropRect() {
            return cropRect;
        }

        public void setCropRect(RectF cropRect) {
            this.cropRect = cropRect;
        }
    }

    private final String path;
    private final Type type;
    private int width;
    private int height;
    private int rotate;
    private boolean mute;
    private SVTimeRange timeRange;
    private Bitmap bitmap;
    private ClipSetting videoClipSetting;

    public SVVideoClip(String path) {
        this.path = path;
        SVVideoInfo info = new SVVideoInfo();
        VideoData data = info.openFile(path);
        info.close();
        info.release();
        if (data != null) {
            type = Type.MP4;
            width = data.getWidth();
            height = data.getHeight();
            rotate = data.getRotate();
            timeRange = new SVTimeRange(0, data.getDuration());
        } else {
            type = Type.IMAGE;
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            timeRange = new SVTimeRange(0, 0);
        }
    }

    public String getPath() {
        return path;
    }

    public Type getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotate() {
        return rotate;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public SVTimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(SVTimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ClipSetting getVideoClipSetting() {
        return videoClipSetting;
    }

    public void setVideoClipSetting(ClipSetting videoClipSetting) {
        this.videoClipSetting = videoClipSetting;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
