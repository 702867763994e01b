/*
 * Manager contract to read and set one highlight flag.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

public interface IYPDevModeManager extends IYPBaseManager {
    boolean wasEffectiveExposeHighLightEnabled();

    boolean setEffectiveExposeHighLightEnable(boolean settingOrNot);
}
