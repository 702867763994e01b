/*
 * Carries an audit status for the settings page; each of the three helpers compares the stored
 * type with one of NO_PASS, AUDIT or PASS.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：设置页会用到
 */

public class OtherMenuChangeEvent {
    public static final int NO_PASS = 2;
    public static final int AUDIT = 3;
    public static final int PASS = 4;
    private int type;


    /**
     * No validation is done: a type of 1 makes isPass, isAudit and isNOPass all return false.
     */
    public OtherMenuChangeEvent(int type) {
        this.type = type;

    }

    public int getType() {
        return type;
    }

    public boolean isPass(){
        return type == PASS;
    }

    public boolean isAudit(){
        return type == AUDIT;
    }

    public boolean isNOPass(){
        return type == NO_PASS;
    }
}
