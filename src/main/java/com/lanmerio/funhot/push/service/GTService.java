/*
 * Handles each GeTui payload on the IntentService worker thread, passing it to
 * PushHelper.handlePushMessage under the channel "getui". An intent without the extra passes a
 * null payload.
 */
package com.lanmerio.funhot.push.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanmerio.funhot.push.PushHelper;

/**
 * GeTui hands each received message's payload to this service.
 */
public class GTService extends IntentService {
    public static final String EXTRA_PAYLOAD = "payload";

    public GTService() {
        super("GTService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            PushHelper.handlePushMessage(this, intent.getStringExtra(EXTRA_PAYLOAD), null, "getui");
        }
    }
}
