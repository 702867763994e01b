/*
 * Names the six Activity lifecycle stages, in the order Android calls them.
 */
package com.lanmerio.fhcommondefinemodule.enums;

/**
 * 注释：Activity 状态
 */

public enum ActivityState {
    kASOnCreate,
    kASOnStart,
    kASOnResume,
    kASOnPause,
    kASOnStop,
    kASOnDestroy,
}
