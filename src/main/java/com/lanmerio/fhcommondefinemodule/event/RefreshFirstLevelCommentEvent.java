/*
 * Signals that a comment or reply has finished, carrying one flag that is read back by
 * isCommented.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：评论回复完成事件，用来刷新评论展示
 */

public class RefreshFirstLevelCommentEvent {

    boolean isCommented;

    public RefreshFirstLevelCommentEvent(boolean isComnment) {
        this.isCommented = isComnment;
    }

    public boolean isCommented() {
        return isCommented;
    }
}
