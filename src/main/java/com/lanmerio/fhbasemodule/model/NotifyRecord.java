package com.lanmerio.fhbasemodule.model;

/**
 * A push notification already seen: its id, the local notification id and whether it was read.
 */
public class NotifyRecord {
    private String notifyId;
    private int localeId;
    private boolean read;

    public NotifyRecord(String notifyId, int localeId, boolean read) {
        this.notifyId = notifyId;
        this.localeId = localeId;
        this.read = read;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public void setLocaleId(int localeId) {
        this.localeId = localeId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
