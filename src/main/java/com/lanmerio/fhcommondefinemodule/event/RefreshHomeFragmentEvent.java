/*
 * Carries no data; receivers act on the event type alone.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：点击home页的首页按钮时发送事件，用以刷新首页
 */

public class RefreshHomeFragmentEvent {

    public RefreshHomeFragmentEvent() {
    }
}
