/*
 * Holds the most recent outbound IP in a plain field, along with the context passed to init. Reads
 * and writes go straight to the field, and init stores the context but returns false.
 */
package com.lanmerio.funhot.common.manager;

import android.content.Context;

import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.enums.ManagerType;
import com.lanmerio.fhcommondefinemodule.interfaces.IAppStartManager;

public class StartService implements IAppStartManager {
    /**
     * Empty until setLatestOutNetIP is called; the value lives only in memory.
     */
    private String latestOutNetIP = "";

    private Context context;
    @Override
    public boolean init(Context context){
        this.context = context;
        return false;
    }

    @Override
    public void testStart() {
        ToastUtils.showSuccessToast("testStart");
    }

    @Override
    public String getLatestOutNetIP() {
        return latestOutNetIP;
    }

    @Override
    public void setLatestOutNetIP(String ip) {
        latestOutNetIP = ip;
    }

    @Override
    public void unInit() {

    }

    @Override
    public ManagerType getManagerType() {
        return ManagerType.kMTStartManager;
    }
}
