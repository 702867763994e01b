package com.lanmerio.fhcommondefinemodule.enums;

/**
 * 注释：管理者枚举
 */

public enum ManagerType {
    /**
     * Append new constants; inserting one shifts every later ordinal() value.
     */
    kMTLogin,//登陆管理者
    kMTStartManager,//启动页管理者
    kMTInnoMain,//主页
    kMTFaceU,//美颜
}
