/*
 * Opens the detail page from a list, carrying the source page, the item model, whether it is a
 * video, an optional container and whether to jump to the comments. Four constructors cover the
 * combinations of container and comment jump. Each one sets isFrom, model and isVideo, and any
 * field a constructor omits keeps its default.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;

/**
 * 注释：展示视频详情事件，从列表页进入详情页
 */

public class ShowVideoDetailEvent extends BaseVideoEvent{

    private HomeModel.HomeItemModel model;
    /**
     * Stays false unless one of the two constructors that take locToComment is used.
     */
    private boolean locToComment;
    private boolean isVideo;
    private Object iContainer;

    /**
     * locToComment is left false and iContainer is left null.
     */
    public ShowVideoDetailEvent(int isFrom,HomeModel.HomeItemModel model, boolean isVideo) {
        this.isFrom = isFrom;
        this.model = model;
        this.isVideo = isVideo;
    }

    /**
     * iContainer stays null. When the third argument is a primitive boolean, Java picks this
     * overload over the Object one, because it needs no boxing.
     */
    public ShowVideoDetailEvent(int isFrom,HomeModel.HomeItemModel model, boolean locToComment, boolean isVideo) {
        this.isFrom = isFrom;
        this.model = model;
        this.locToComment = locToComment;
        this.isVideo = isVideo;
    }

    /**
     * locToComment stays false here.
     */
    public ShowVideoDetailEvent(int isFrom,
                                HomeModel.HomeItemModel model,
                                Object iContainer,
                                boolean isVideo) {
        this.isFrom = isFrom;
        this.model = model;
        this.iContainer = iContainer;
        this.isVideo = isVideo;
    }

    public ShowVideoDetailEvent(int isFrom,
                                HomeModel.HomeItemModel model,
                                Object iContainer,
                                boolean locToComment,
                                boolean isVideo) {
        this.isFrom = isFrom;
        this.model = model;
        this.iContainer = iContainer;
        this.locToComment = locToComment;
        this.isVideo = isVideo;
    }

    public HomeModel.HomeItemModel getModel() {
        return model;
    }

    public boolean isLocToComment() {
        return locToComment;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public Object getiContainer() {
        return iContainer;
    }
}
