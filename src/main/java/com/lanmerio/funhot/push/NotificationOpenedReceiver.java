/*
 * Turns a tap on a push notification into navigation. It parses the JSON message from the intent's
 * extra, takes the message's extra block and push channel, and lets PushMessageUtils decide where
 * to go.
 */
package com.lanmerio.funhot.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.funhot.push.model.PushExtraModel;
import com.lanmerio.funhot.push.model.PushMessage;
import com.lanmerio.funhot.push.util.PushMessageUtils;

/**
 * Receives the tap on a push notification that PushHelper posted and opens the main screen.
 */
public class NotificationOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage pushMessage = JsonUtils.fromJson(intent.getStringExtra("com.lanmerio.yipai.PUSH_JSON"), PushMessage.class);
        // When parsing yields no message, a null extra and a null channel are passed on rather
        // than stopping here.
        PushExtraModel extra = pushMessage == null ? null : pushMessage.getExtra();
        PushMessageUtils.handleOpenedMessage(context, extra, extra == null ? null : extra.getPushChannel(), false);
    }
}
