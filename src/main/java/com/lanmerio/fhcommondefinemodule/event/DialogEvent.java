/*
 * Signals that a dialog is starting or stopping, pairing a phase from the nested enum with the
 * dialog's ENYPDialogType. The two boolean helpers only compare the phase, so an event built with
 * kDEUnknown answers false to both.
 */
package com.lanmerio.fhcommondefinemodule.event;

import com.lanmerio.fhcommondefinemodule.enums.ENYPDialogType;

/**
 * 注释：窗口事件
 */

public class DialogEvent {
    public enum ENDialogEvent {
        kDEUnknown,//未知状态
        kDEStarting,//开始
        kDEStoping,//结束
    }
    /**
     * Both defaults are always overwritten by the constructor, even when it is passed null.
     */
    ENDialogEvent mType = ENDialogEvent.kDEUnknown;
    ENYPDialogType mDlgType = ENYPDialogType.kDTUnknown;
    public DialogEvent(ENDialogEvent type, ENYPDialogType DlgType) {
        this.mType = type;
        this.mDlgType = DlgType;
    }

    public ENDialogEvent getDialogEventType() {
        return this.mType;
    }

    public ENYPDialogType getDialogType() {
        return this.mDlgType;
    }

    public boolean isDialogStarting() {
        return this.mType == ENDialogEvent.kDEStarting;
    }

    public boolean isDialogStoping() {
        return this.mType == ENDialogEvent.kDEStoping;
    }
}
