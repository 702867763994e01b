/*
 * Lists route path strings. Each is an absolute, slash-separated path whose first segment names a
 * group, and several nest deeper, such as /business/publish/video/record. Being static final
 * Strings, they are compile-time constants, so a caller keeps an old value until it is recompiled.
 */
package com.lanmerio.fhbasemodule.constants;

public class RouteConstants {

    public final static String loginPath = "/business/login";
    public final static String mainPath = "/business/main";
    public final static String imageContentEditPath = "/business/imageContentEdit";
    public final static String videoContentEditPath = "/business/videoContentEdit";
    public final static String startPath = "/business/start";
    public static final String settingPath = "/business/setting";
    public static final String h5Path = "/business/h5";
    public static final String personalInfoPath = "/business/personalInfo";
    public static final String messagePath = "/business/message";
    public static final String detailReplyCommentPath = "/business/detail/replycomment";
    public static final String otherPath = "/business/other";
    public static final String publishChoosePath = "/business/publish/choose";
    public static final String publishCutPath = "/business/publish/cut";
    public static final String publishVideoRecordPath = "/business/publish/video/record";
    public static final String publishVideoPreviewPath = "/business/publish/video/preview";
    public static final String publishSetCoverPath = "/business/publish/setcover";
    public static final String myVideoPath = "/business/myvideo";
    public static final String detailPath = "/business/detail";
    public static final String cropPath = "/business/crop";

    /**
     * This is the only path whose first segment is /debug rather than /business.
     */
    public static final String debugPushPath = "/debug/push";



}
