/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：APP 进入后台事件
 */

public class AppEnterBackgroundEvent {

    public AppEnterBackgroundEvent() {
        super();
    }
}
