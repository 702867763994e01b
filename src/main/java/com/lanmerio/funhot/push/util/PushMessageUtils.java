package com.lanmerio.funhot.push.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.constants.RouteConstants;
import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.funhot.push.model.PushExtraModel;

/**
 * Opening a push: from a notification to the main screen, and from the main screen to its target.
 */
public class PushMessageUtils {

    public static PushExtraModel parseExtra(String json) {
        return JsonUtils.fromJson(json, PushExtraModel.class);
    }

    /**
     * Opens the main screen with the push's extra, which the main screen then hands to
     * handlePushReply.
     */
    public static void handleOpenedMessage(Context context, PushExtraModel extra, String pushChannel, boolean inAppShow) {
        if (extra != null) {
            extra.setPushChannel(pushChannel);
            extra.setInAppShow(inAppShow);
        }
        ARouter.getInstance().build(RouteConstants.mainPath)
                .withParcelable(AppConstants.targetJpushModelField, extra)
                .navigation(context);
    }

    /**
     * Opens the push's target url, passing on the extras the main screen was opened with.
     */
    public static void handlePushReply(Bundle extras, PushExtraModel extra) {
        if (extra == null || TextUtils.isEmpty(extra.getUrl())) {
            return;
        }
        ARouter.getInstance().build(Uri.parse(extra.getUrl())).with(extras).navigation();
    }
}
