/*
 * Marker event with no data; receivers act on its type alone.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：APP 销毁事件
 */

public class AppDestroyEvent {


    public AppDestroyEvent() {
        super();
    }
}
