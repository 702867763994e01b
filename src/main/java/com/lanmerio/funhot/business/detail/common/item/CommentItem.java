/*
 * A serializable row model for the comment area of a detail screen. Its type is returned as the
 * show type, and depending on that type a row carries the content's home item, one comment, a
 * comment count, or nothing extra. The presenter stamps the content id on a row before like
 * requests, which read it back from there. A whole row also travels to the reply list screen as a
 * Serializable route extra.
 */
package com.lanmerio.funhot.business.detail.common.item;

import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;

import java.io.Serializable;

public class CommentItem implements HomeModel.BaseRecyclerData, Serializable {
    public static final int TYPE_VIDEO_CONTENT = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_COMMENT_TITLE = 3;
    public static final int TYPE_IMAGE_CONTENT = 4;
    public static final int TYPE_NO_COMMENT = 5;
    public static final int TYPE_LINK_CONTENT = 6;
    public static final int TYPE_NO_MORE_COMMENT = 7;
    /**
     * Set by the constructor and changeable later through setType; getShowType returns it
     * unchanged.
     */
    private int type;
    private HomeModel.HomeItemModel contentInfo;
    private int commentCount;
    /**
     * The comment behind a comment row, which the presenter reads for replies, comment likes,
     * media previews and profile taps.
     */
    private DetailCommentListModel.CommentBean commentListBean;
    private DetailCommentListModel.CommentBean commentBean;
    /**
     * Written by the presenter's click handlers and by buildCommentItems, then read back when like
     * requests are sent.
     */
    private String contentId;

    public CommentItem(int type) {
        this.type = type;
    }

    @Override
    public int getShowType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DetailCommentListModel.CommentBean getCommentListBean() {
        return commentListBean;
    }

    public void setCommentListBean(DetailCommentListModel.CommentBean commentListBean) {
        this.commentListBean = commentListBean;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public HomeModel.HomeItemModel getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(HomeModel.HomeItemModel contentInfo) {
        this.contentInfo = contentInfo;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
