/*
 * Base for video events, recording which page an item came from as one of the FROM_ constants.
 * Subclasses set isFrom in their constructors; each of the four helpers compares it with one
 * constant, so an unset value of 0 answers false to all four.
 */
package com.lanmerio.fhcommondefinemodule.event.video;

public class BaseVideoEvent {

        public static final int FROM_MAIN = 1;
        public static final int FROM_OTHER = 2;
        public static final int FROM_ME = 3;
        public static final int FROM_DETAIL = 4;
        //标记item 的来源页面
        protected int isFrom;

        public boolean isFromMain() {
            return isFrom == FROM_MAIN;
        }

        public boolean isFromOther() {
            return isFrom == FROM_OTHER;
        }

        public boolean isFromMe() {
            return isFrom == FROM_ME;
        }

        public boolean isFromDetail() {
            return isFrom == FROM_DETAIL;
        }


}
