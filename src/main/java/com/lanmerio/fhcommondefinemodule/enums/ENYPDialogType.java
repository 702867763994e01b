/*
 * Dialog kinds for DialogEvent; its single undefined value is DialogEvent's default.
 */
package com.lanmerio.fhcommondefinemodule.enums;

/**
 * 注释：窗口类型消息
 */

public enum ENYPDialogType {
    kDTUnknown,//未定义
}
