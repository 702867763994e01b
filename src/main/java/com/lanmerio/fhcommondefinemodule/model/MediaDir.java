/*
 * Plain mutable record for one media folder: file count, latest item ids, path, name, thumbnail
 * url, type and a video folder path.
 */
package com.lanmerio.fhcommondefinemodule.model;

/**
 * desc 媒体目录
 */
public class MediaDir {
    /**
     * 目录里共有几个文件?
     */
    public int fileCount;
    /**
     * 目录的最新一张图片_id
     */
    public int id;
    /**
     * 目录的最新一张图片路径id
     */
    public int resId;
    /**
     * 目录路径
     */
    public String resPath;
    /**
     * 目录名字
     */
    public String dirName;
    public String thumbnailUrl;
    public int type;
    public String VideoDirPath;

    /**
     * Two folders are equal when dirName matches; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaDir) {
            MediaDir other = (MediaDir) obj;
            return this.dirName.equals(other.dirName);
        }
        return false;
    }
}
