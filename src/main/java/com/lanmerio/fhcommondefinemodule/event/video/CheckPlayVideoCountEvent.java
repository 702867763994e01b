/*
 * Asks for a play-count check, carrying the source page from BaseVideoEvent and an untyped
 * container object.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

/**
 * 注释：检测在播放视频的 播放量
 */

public class CheckPlayVideoCountEvent extends BaseVideoEvent{

    private Object iHomeContainer;

    public CheckPlayVideoCountEvent(int from,Object container) {
        isFrom = from;
        iHomeContainer = container;
    }

    public Object getiHomeContainer() {
        return iHomeContainer;
    }
}
