/*
 * Presenter contract that exposes the two device id strings.
 */
package com.lanmerio.funhot.common.util;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBasePresenter;

public interface DeviceIdPresenter extends IYPBasePresenter {
    String getDeviceId();

    String getSecondaryDeviceId();
}
