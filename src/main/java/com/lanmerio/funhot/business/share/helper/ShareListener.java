/*
 * Logs every stage of a Umeng share (start, success, failure with the error message, and cancel)
 * at info level, tagged with the platform name, and takes no other action.
 */
package com.lanmerio.funhot.business.share.helper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanmerio.fhbasemodule.utils.LogUtils;

/**
 * Description: 点击分享后监听回调
 *
 */
public class ShareListener implements UMShareListener {
    /**
     * The tag comes from the runtime class, so a subclass would log under its own simple name.
     */
    private final String tag = getClass().getSimpleName();

    // 分享开始
    @Override
    public void onStart(SHARE_MEDIA platform) {
        LogUtils.logInfoWithTag(tag, "SHARE_MEDIA : " + platform.getName() + " onStart");
    }

    // 分享成功
    @Override
    public void onResult(SHARE_MEDIA platform) {
        LogUtils.logInfoWithTag(tag, "SHARE_MEDIA : " + platform.getName() + " onResult");
    }

    // 分享失败
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        LogUtils.logInfoWithTag(tag, "SHARE_MEDIA : " + platform.getName() + " onError:" + t.getMessage());
    }

    // 分享取消
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        LogUtils.logInfoWithTag(tag, "SHARE_MEDIA : " + platform.getName() + " onCancel");
    }
}
