/*
 * Full-screen exit event with the source page and the long-video flag; unlike the entry event, it
 * carries no container.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

/**
 * 注释：退出全屏事件
 */

public class ExitFullScreenEvent extends BaseVideoEvent {

    private boolean isLongVideo;

    public ExitFullScreenEvent(int fromType, boolean isLong) {
        isFrom = fromType;
        isLongVideo = isLong;
    }

    public boolean isLongVideo() {
        return isLongVideo;
    }
}
