/*
 * Tells the detail page to stop playback, carrying the source page, whether the item is a video,
 * and its HomeItemModel.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;

/**
 * 注释：停止视频播放详情事件，在列表页播放视频，详情页停止
 */

public class HideVideoDetailEvent extends BaseVideoEvent {
    boolean isVideo;
    HomeModel.HomeItemModel model;

    public HideVideoDetailEvent(int isFromType, boolean isVideo, HomeModel.HomeItemModel model) {
        this.isVideo = isVideo;
        this.isFrom = isFromType;
        // Neither value is checked; the model is stored exactly as passed.
        this.model = model;
    }

    public boolean isVideo() {
        return this.isVideo;
    }

    public HomeModel.HomeItemModel getModel() {
        return this.model;
    }
}
