/*
 * Carries a share event under command id "103", recording content id, source and target. ShareType
 * offers code strings for the share targets.
 */
package com.lanmerio.reportmodule.model;

import com.lanmerio.reportmodule.model.base.ReportImpl;

/**
 * 分享
 */

public class ReportCmd103 extends ReportImpl {


    public enum ShareType {

        /**
         * Each constant's code is a string "1" to "5". The to field takes a plain string, not this
         * enum.
         */
        QQ("1"), WEIXIN("2"), WEIXIN_FRIEND("3"), QQRoom("4"), XINLANG("5");

        private String type;

        ShareType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Replaces the code on the shared enum constant, so every later getType call anywhere sees
         * the new value.
         */
        public void setType(String type) {
            this.type = type;
        }
    }

    private String content_id;
    private String from;
    private String to;

    public ReportCmd103(String content_id, String from, String to){
        super("103");
        this.content_id = content_id;
        this.from = from;
        this.to = to;
    }


}
