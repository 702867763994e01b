/*
 * Stand-in for Umeng share's platform list, which can't be had: each platform names the app that
 * receives its share.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wechat", "com.tencent.mm"),
    WEIXIN_CIRCLE("wxcircle", "com.tencent.mm"),
    WEIXIN_FAVORITE("wechatfavorite", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq");

    private final String name;
    private final String packageName;

    SHARE_MEDIA(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
