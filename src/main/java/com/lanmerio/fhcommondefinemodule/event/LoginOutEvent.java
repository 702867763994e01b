/*
 * Logout event carrying an int type, to be compared with LOGOUT_TYPE_MANUAL (1) or
 * LOGOUT_TYPE_AUTO (2); any int is accepted.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：退出登录事件
 */

public class LoginOutEvent {
    public static final int LOGOUT_TYPE_MANUAL = 1;
    public static final int LOGOUT_TYPE_AUTO = 2;
    private int logoutType;

    public LoginOutEvent(int type) {
        logoutType = type;
    }

    public int getLogoutType() {
        return logoutType;
    }
}
