/*
 * Carries a WeChat authorization code in a public, mutable field.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：微信登录事件
 */

public class WXAuthEvent {

    public String code;

    public WXAuthEvent(String code) {
        this.code = code;
    }
}
