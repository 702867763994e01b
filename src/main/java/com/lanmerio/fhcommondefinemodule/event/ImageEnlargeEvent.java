/*
 * Requests a full-size image view, carrying the uri list plus two ints: a caller-defined type and
 * a comment type.
 */
package com.lanmerio.fhcommondefinemodule.event;

import android.net.Uri;

import java.util.List;

/**
 * 注释：图片点击事件，展示大图
 */

public class ImageEnlargeEvent {
    /**
     * TYPE_DETAIL_COMMENT and TYPE_DETAIL_REPLY are candidate values; the constructor checks
     * neither int against them.
     */
    public static final int TYPE_DETAIL_COMMENT = 1;
    public static final int TYPE_DETAIL_REPLY = 2;
    private int  type;
    private int  mCommentType;
    private List<Uri> uriList;

    /**
     * type is read back by getType(); uris is kept by reference, not copied.
     */
    public ImageEnlargeEvent(int type, int commentType, List<Uri> uris) {
        this.type = type;
        this.mCommentType = commentType;
        this.uriList = uris;
    }

    public List<Uri> getUriList() {
        return uriList;
    }

    public int getType() {
        return type;
    }

    public int getCommentType() {
        return mCommentType;
    }
}
