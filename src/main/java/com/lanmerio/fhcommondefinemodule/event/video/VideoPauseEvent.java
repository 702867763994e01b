/*
 * Pause event carrying only the source page, set through isFrom.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

/**
 * 注释：视频停止事件
 */

public class VideoPauseEvent extends BaseVideoEvent {
    public VideoPauseEvent(int fromType) {
        isFrom = fromType;
    }
}
