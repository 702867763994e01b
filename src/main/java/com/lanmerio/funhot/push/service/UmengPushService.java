/*
 * Handles each Umeng message body on the IntentService worker thread, passing it to
 * PushHelper.handlePushMessage under the channel "umeng". An intent without the extra passes a
 * null body.
 */
package com.lanmerio.funhot.push.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanmerio.funhot.push.PushHelper;

/**
 * Umeng push hands each received message's body to this service.
 */
public class UmengPushService extends IntentService {
    public static final String EXTRA_BODY = "body";

    public UmengPushService() {
        super("UmengPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            PushHelper.handlePushMessage(this, intent.getStringExtra(EXTRA_BODY), null, "umeng");
        }
    }
}
