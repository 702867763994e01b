/*
 * Manager contract holding the latest outer-network IP, plus testStart.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

public interface IAppStartManager extends IYPBaseManager {
    String getLatestOutNetIP();

    void setLatestOutNetIP(String latestOutNetIP);

    void testStart();
}
