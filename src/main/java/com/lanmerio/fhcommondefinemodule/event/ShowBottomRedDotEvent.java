/*
 * Carries one flag that tells receivers whether the bottom red dot should be shown or hidden.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：展示哑点钱红点提示
 */

public class ShowBottomRedDotEvent {
    private boolean isShow;

    public ShowBottomRedDotEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
