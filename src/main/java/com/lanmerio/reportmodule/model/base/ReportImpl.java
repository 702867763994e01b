/*
 * Base of every report command. It keeps the command id, turns itself into JSON through JsonUtils,
 * and forwards to ReportManager's static calls for sending now or caching for a batch.
 */
package com.lanmerio.reportmodule.model.base;

import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.reportmodule.ReportManager;

public class ReportImpl implements IYPBaseReportModel {

    /**
     * The "0" default is always overwritten, since the only constructor assigns cmdId.
     */
    protected String cmd = "0";

    public ReportImpl(String cmdId) {
        this.cmd = cmdId;
    }


    @Override
    public String getCmdId() {
        return cmd;
    }

    @Override
    public String packJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public void reportImmediatelly() {
        ReportManager.sendReport(this);
    }

    @Override
    public void addToBatchReport() {
        ReportManager.cacheReport(this);
    }
}
