/*
 * Full-screen entry event carrying the source page, an untyped container object and whether the
 * video is long, all set in the constructor.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

/**
 * 注释：进入全屏事件
 */

public class EnterFullScreenEvent extends BaseVideoEvent {
    private Object iHomeContainer;
    private boolean isLongVideo;

    public Object getiHomeContainer() {
        return iHomeContainer;
    }

    public EnterFullScreenEvent(int fromType, Object homeContainer,boolean isLong) {
        isFrom = fromType;
        iHomeContainer = homeContainer;
        this.isLongVideo = isLong;
    }

    public boolean isLongVideo() {
        return isLongVideo;
    }
}
