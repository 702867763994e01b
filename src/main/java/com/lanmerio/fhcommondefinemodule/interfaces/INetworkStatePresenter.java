/*
 * Presenter contract returning the outer and inner network IP as strings.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

public interface INetworkStatePresenter extends IYPBasePresenter {
    String getOutNetIP();

    String getInNetIP();
}
