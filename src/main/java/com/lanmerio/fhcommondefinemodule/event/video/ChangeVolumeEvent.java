/*
 * Volume change event with public current and maximum values and a flag for restoring the volume
 * saved before muting.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

/**
 * 注释：调整音量 事件
 */

public class ChangeVolumeEvent {

    public int curValue;
    public int maxValue;
    //取消静音时需要重置静音前音量值
    public boolean needResetVolumeValueBeforeMute;

    public ChangeVolumeEvent(int curVolume, int maxVolume, boolean needReset) {
        curValue = curVolume;
        maxValue = maxVolume;
        needResetVolumeValueBeforeMute = needReset;
    }

    /**
     * maxValue stays 0 here, and the no-argument constructor leaves all three fields at their
     * defaults: 0, 0 and false.
     */
    public ChangeVolumeEvent(int curVolume,boolean needReset) {
        curValue = curVolume;
        needResetVolumeValueBeforeMute = needReset;
    }

    public ChangeVolumeEvent() {

    }
}
