/*
 * Carries a like or unlike event under command id "101" through ReportImpl. The constants list the
 * code strings for each field, but the constructor stores whatever strings it receives.
 */
package com.lanmerio.reportmodule.model;

import com.lanmerio.reportmodule.model.base.ReportImpl;

/**
 * 点赞
 */

public class ReportCmd101 extends ReportImpl {

    /**
     * Codes for the type field. Nothing ties them to it: a caller may pass any string.
     */
    public static final String TYPE_CONTENT = "1";
    public static final String TYPE_COMMENT = "2";
    /**
     * Codes for op.
     */
    public static final String OP_LIKE="1";
    public static final String OP_NOT_LIKE="2";
    /**
     * Codes for from, the screen where the like happened.
     */
    public static final String FROM_HOME="1";
    public static final String FROM_WORK="2";
    public static final String FROM_DETAIL="3";
    /**
     * Codes for content_type, whose meanings the field's own comment spells out.
     */
    public static final String CONTENT_TYPE_TEXT="1";
    public static final String CONTENT_TYPE_WITH_IMAGE="2";
    public static final String CONTENT_TYPE_WITH_VIDEO="3";
    public static final String CONTENT_TYPE_WITH_LINK="4";

    private String type;
    private String content_id;
    private String from;
    private String op;
    private String content_type;//1纯文本 2文本+图片 3视频 4文本+外链

    public ReportCmd101(String type, String content_id, String from, String op, String content_type) {
        super("101");
        this.type = type;
        this.content_id = content_id;
        this.from = from;
        this.op = op;
        this.content_type = content_type;
    }

    /**
     * Prints the five fields but not the inherited cmd, so log output made from this does not show
     * the command id.
     */
    @Override
    public String toString() {
        return "ReportCmd101{" +
                "type='" + type + '\'' +
                ", content_id='" + content_id + '\'' +
                ", from='" + from + '\'' +
                ", op='" + op + '\'' +
                ", content_type='" + content_type + '\'' +
                '}';
    }
}
