/*
 * Carries a single action string under command id "105".
 */
package com.lanmerio.reportmodule.model;

import com.lanmerio.reportmodule.model.base.ReportImpl;

public class ReportCmd105 extends ReportImpl {

    private String action;

    public ReportCmd105(String action) {
        super("105");
        this.action = action;
    }
}
