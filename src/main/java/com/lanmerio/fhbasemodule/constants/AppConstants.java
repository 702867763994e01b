/*
 * Gathers named string constants (extra, key and field names) together with a few numeric and path
 * values that other code can share by name. The storage paths are fixed when the class is first
 * initialized: each one builds on a single folder under external storage. Two static methods
 * return a host string from AppConfig. They consult a stored override through UserPrefs only when
 * AppConfig.isLogDebug() is true. There is no mutable state.
 */
package com.lanmerio.fhbasemodule.constants;

import android.os.Environment;

import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.UserPrefs;

public class AppConstants {

    /**
     * The string value, not the field name, is the actual key. Code that writes an extra and code
     * that reads it must both use the same value, so editing a value breaks the match for anything
     * stored or sent under the old one.
     */
    public static final String contentIdExtra = "arp_content_id";
    public static final String commentIdExtra = "arp_comment_id";
    public static final String replyTopContentExtra = "arp_reply_top_content";
    public static final String replyTotalExtra = "arp_reply_total";
    public static final String homeItemModelExtra = "arp_home_item_model";
    public static final String locateCommentTitleExtra = "arp_locate_comment_title";
    public static final String commentReplyExtra = "arp_comment_reply";

    public static final String bundleVideoPathListExtra = "arp_bundle_video_path_list";
    public static final String bundleFilterSelectedNameExtra = "arp_bundle_filter_selected_name";
    public static final String bundleNeedNextExtra = "arp_bundle_need_next";
    public static final String videoWidthExtra = "arp_video_width";
    public static final String videoHeightExtra = "arp_video_height";
    public static final String locToCommentExtra = "arp_loc_to_comment";
    public static final String contentTypeExtra = "arp_content_type";
    public static final String detailVideoEventFromExtra = "arp_detail_video_event_from";
    public static final String appDetailFromTypeExtra = "app_detail_from_type";

    public static final String detailContentExtra = "arp_detail_content";
    public static final String detailContentIdExtra = "arp_detail_content_id";
    public static final String commentFromTypeExtra = "arp_coment_from_type";

    public static final String otherMemberIdExtra = "other_member_id";


    public static final String imageGalleryUriListExtra = "image_gallery_uri_list";
    public static final String imageGalleryPathListExtra = "image_gallery_path_list";
    public static final String imageGalleryInitPositionExtra = "image_gallery_init_position";

    public static final String keyVideoChooseModel = "key_video_choose_model";
    public static final String keyPublishVideoPath = "key_publish_video_path";
    public static final String keyVideoPathList = "key_video_path_list";
    public static final String keyVideoCoverPath = "key_video_cover_path";

    /**
     * As a static final primitive this is a compile-time constant, so Java copies the value 1 into
     * each caller at compile time.
     */
    public static final int defaultFlag = 1;

    public static final String isFromKey = "isFrom";
    public static final String isFromWebKey = "key_is_from_web";

    public static final String pushPacdKey = "PUSH_PACD";
    public static final String targetJpushModelField = "field_target_jpush_model";

    public static final String appPackageName = "com.lanmerio.funhot";

    public static final String teacherIdKey = "KEY_TEACHER_ID";
    public static final String openIdKey = "KEY_OPEN_ID";

    /**
     * The storage root is read once, at class initialization, and never again. This folder has no
     * trailing slash, so each path below adds its own separator.
     */
    public static final String funhotDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/funhot";
    /**
     * The app's own folder, where the video editor unpacks its filters and music.
     */
    public static final String appDir = funhotDir;
    /**
     * Ends in a slash, like cacheDir, crashDir and videoTempDir. For example, a file name appended
     * directly to tempDir gives <root>/…/temp/name.
     */
    public static final String tempDir = funhotDir + "/temp/";
    public static final String cacheDir = funhotDir + "/cache/";
    public static final String crashDir = funhotDir + "/crash/";
    public static final String videoTempDir = funhotDir + "/videotemp/";
    /**
     * videoTempDir already ends in a slash, so plain concatenation gives
     * <root>/…/videotemp/funhot_cut.mp4 with no doubled or missing separator.
     */
    public static final String cutVideoFile = videoTempDir + "funhot_cut.mp4";


    // In debug builds the host may be overridden by a stored value.
    public static String getEncryptedToken() {
        // AppContext.getContext() is evaluated only on the debug branch. A non-debug call
        // therefore touches neither the context nor UserPrefs, and simply returns
        // AppConfig.getHost().
        return AppConfig.isLogDebug() ? UserPrefs.getTestHost(AppContext.getContext(), AppConfig.getHost()) : AppConfig.getHost();
    }

    // In debug builds the H5 host may be overridden by a stored value.
    public static String getEncryptedUserId() {

        // This follows the same pattern as the method above but uses getH5Host on both sides, so
        // the two overrides are read and stored separately.
        return AppConfig.isLogDebug() ? UserPrefs.getH5Host(AppContext.getContext(), AppConfig.getH5Host()) : AppConfig.getH5Host();
    }

    public static final String volumeBeforeMuteKey = "key_volume_value_before_mute";
    public static final String pushNoticeKey = "key_push_notice";

    public static final String checkUpdateTimeKey = "sp_check_update_time";

    public static final String dataReportEnabledKey = "key_data_report_enabled";
    public static final String dataReportEncodedKey = "key_data_report_encoded";
    public static final String pvIdKey = "key_pv_id";

    public static final String wurenTag = "wuren";
    public static final String wurenAndroidTag = "wuren_android";
    public static final String userIdKey = "key_user_id";
    public static final String userTokenKey = "key_user_token";
    public static final String latitudeKey = "key_latitude";
    public static final String longitudeKey = "key_longitude";
    public static final String uuidKey = "key_uuid";

    public static final String screenBrightnessKey = "key_setting_screen_brightness";

    /**
     * The Field constants all use a field_ prefix, and the keys above use key_. As a result, no
     * value in one group equals a value in the other.
     */
    public static final String targetTabField = "field_target_tab";
    public static final String quitAccountField = "field_quit_account";
    public static final String urlField = "field_url";
    public static final String titleField = "field_title";

    public static final String rightTitleField = "field_right_title";
    public static final String isShownRightKey = "key_is_shown_right";

    public static final String rxApiMsgKey = "rx_api_msg";
    public static final String rxBugLogKey = "rxbug_log";

}
