/*
 * Carries a login event under command id "104", storing the first-login flag, the login method and
 * an action, all as strings.
 */
package com.lanmerio.reportmodule.model;

import com.lanmerio.reportmodule.model.base.ReportImpl;

/**
 * 登录上报
 */

public class ReportCmd104 extends ReportImpl {

    private String was_first;//表示是否第一次登录
    private String login_way;//表示登录方式
    private String action;

    public ReportCmd104(String was_first, String login_way, String action) {
        super("104");
        this.was_first = was_first;
        this.login_way = login_way;
        this.action = action;
    }
}
