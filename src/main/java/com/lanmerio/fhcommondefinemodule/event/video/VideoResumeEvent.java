/*
 * Resume event carrying only the source page, in the same way as VideoPauseEvent.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

/**
 * 注释：视频播放事件  一般是重新回到前台需要重新播放
 */

public class VideoResumeEvent extends BaseVideoEvent {
    public VideoResumeEvent(int fromType) {
        isFrom = fromType;
    }
}
