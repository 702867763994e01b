/*
 * Carries a comment event under command id "102". The short constructor sets only content_id and
 * from and leaves the reply ids and content_type null. The long constructor fills all five fields.
 */
package com.lanmerio.reportmodule.model;

import com.lanmerio.reportmodule.model.base.ReportImpl;

/**
 * 评论
 */

public class ReportCmd102 extends ReportImpl {

    /**
     * Only two content-type codes exist here, unlike the four in the like event.
     */
    public static final String CONTENT_TYPE_TEXT = "1";
    public static final String CONTENT_TYPE_WITH_IMAGE = "2";

    /**
     * Codes for from, matching the like event's values "1" to "3".
     */
    public static final String FROM_HOME="1";
    public static final String FROM_WORK="2";
    public static final String FROM_DETAIL="3";

    private String content_id;
    private String from;
    private String ref_comment_id;
    private String root_comment_id;
    private String content_type;

    // the first argument is accepted but not stored
    public ReportCmd102(String type, String content_id, String from) {
        super("102");
        this.content_id = content_id;
        this.from = from;
    }

    /**
     * Reply ids are stored as given, with no check that they are present or consistent.
     */
    public ReportCmd102(String content_id, String from, String ref_comment_id, String root_comment_id, String content_type) {
        super("102");
        this.content_id = content_id;
        this.from = from;
        this.ref_comment_id = ref_comment_id;
        this.root_comment_id = root_comment_id;
        this.content_type = content_type;
    }
}
