/*
 * Reports the outcome of the start-page data request as a success flag plus the StartModel, both
 * fixed at construction.
 */
package com.lanmerio.fhcommondefinemodule.event;

import com.lanmerio.fhcommondefinemodule.model.StartModel;

/**
 * 注释：启动页数据请求回来
 */

public class AppStartInfoEvent {
    private StartModel model;

    boolean succeed;

    public boolean wasSucceed() {
        return succeed;
    }

    public AppStartInfoEvent(boolean succeed, StartModel model) {
        this.succeed = succeed;
        // No null check is made on model, so receivers should test wasSucceed before reading it.
        this.model = model;
    }

    public StartModel getStartModel() {
        return model;
    }

}
