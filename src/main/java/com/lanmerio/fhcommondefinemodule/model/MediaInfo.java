/*
 * Serializable record for one audio or video item, compared by id, with video-only fields for mime
 * type, thumbnail, duration and square display.
 */
package com.lanmerio.fhcommondefinemodule.model;

import java.io.Serializable;

/**
 * desc 媒体信息(包括音频和视频)
 */
public class MediaInfo implements Serializable {
    private static final long serialVersionUID = 2191639861932447428L;
    public int id;// 唯一ID
    public int type;//类型 1--video 2--音乐
    public String title;// 标题
    public String filePath;// 文件路径
    public long addTime;//添加时间(sec) 用于排序

    /** 以下仅视频可用 */
    public String mimeType;// 媒体类型
    private String thumbnailPath;// 缩略图路径
    /** 视频的时长(ms) */
    public int duration;
    /**
     *该视频在编辑界面显示是否为正方形
     */
    public boolean isSquare;
    /**
     被选中的标记
     */
    public boolean isSeleted;

    /**
     * Never returns null: a missing thumbnail path comes back as an empty string.
     */
    public String getThumbnailPath() {
        return thumbnailPath == null ? "" : thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * True only for id -1; any other id returns false.
     */
    public boolean isCamera() {
        return this.id == -1;
    }

    /**
     * Equality uses id alone, so two entries with the same id but different paths or titles are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaInfo) {
            MediaInfo other = (MediaInfo) obj;
            return this.id == other.id;
        }
        return false;
    }
}
