package com.lanmerio.fhcommondefinemodule.event.video;

/**
 * 注释：评论计数数据同步
 */

public class CommentSyncEvent {
}
