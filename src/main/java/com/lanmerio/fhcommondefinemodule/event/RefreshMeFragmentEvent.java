/*
 * Data-free marker event; the explicit super call only reaches Object.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：我的页面刷新事件
 */

public class RefreshMeFragmentEvent {

    public RefreshMeFragmentEvent() {
        super();
    }
}
