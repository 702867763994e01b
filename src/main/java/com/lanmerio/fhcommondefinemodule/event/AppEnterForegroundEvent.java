/*
 * Foreground event carrying a caller-supplied count, stored unchanged and returned by
 * getEnterForegroundCount.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：APP 进入前台事件
 */

public class AppEnterForegroundEvent {

    private int mCount = 0;

    public AppEnterForegroundEvent(int count) {
        super();
        mCount = count;
    }

    public int getEnterForegroundCount() {
        return mCount;
    }
}
