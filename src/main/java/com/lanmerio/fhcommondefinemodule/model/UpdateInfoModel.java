package com.lanmerio.fhcommondefinemodule.model;

/**
 * The upgrade answer: whether to update, whether it is forced, and where the APK is.
 */
public class UpdateInfoModel {
    private int need_update;
    private int force_update;
    private String update_url;

    public boolean isNeedUpdate() {
        return need_update == 1;
    }

    public boolean isForceUpdate() {
        return force_update == 1;
    }

    public String getUpdate_url() {
        return update_url;
    }
}
