/*
 * Keeps an application context shared by every call and builds a local push token on it. init
 * stores the context, destroy drops it, and connect reports 0 once init has run and -1 before it
 * or after destroy. TokenManager.getToken returns the stored Huawei token, first creating, saving
 * and reporting a new one when none is stored. deleteToken stores an empty token in its place.
 */
package com.lanmerio.funhot.push.huawei.agent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanmerio.funhot.push.PushHelper;
import com.lanmerio.funhot.push.PushRelationManager;
import com.lanmerio.funhot.push.huawei.agent.push.handler.HmsTokenCallback;

import java.util.UUID;

/**
 * The app's agent over HMS push. HMS can't be reached here, so the device gets a local token; it
 * is kept and reported like the other vendors' tokens.
 */
public class HMSAgent {
    public static final TokenManager tokenManager = new TokenManager();
    /**
     * Set by init and cleared by destroy; every TokenManager call checks it first.
     */
    private static Context sContext;

    public interface ConnectHandler {
        void onConnect(int rst);
    }

    public static boolean init(Activity activity) {
        sContext = activity.getApplicationContext();
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        // The result is reported synchronously, on the caller's thread.
        handler.onConnect(sContext == null ? -1 : 0);
    }

    public static void destroy() {
        sContext = null;
    }

    public static class TokenManager {

        public void getToken(HmsTokenCallback callback) {
            // Before init or after destroy, the callback gets null and nothing is stored.
            if (sContext == null) {
                callback.onResult(null);
                return;
            }
            String token = PushHelper.loadHuaweiToken(sContext);
            if (TextUtils.isEmpty(token)) {
                // A random UUID without its dashes: 32 hex characters.
                token = UUID.randomUUID().toString().replace("-", "");
                PushHelper.saveHuaweiToken(sContext, token);
                // The relation is opened only when a token is created, not on every read of a
                // stored one.
                PushRelationManager.openRelation(PushHelper.HUAWEI_PLATFORM, token);
            }
            callback.onResult(token);
        }

        public void deleteToken(String token, HmsTokenCallback callback) {
            if (sContext != null) {
                // An empty string, which getToken's isEmpty check treats as no token, so the next
                // getToken makes a fresh one.
                PushHelper.saveHuaweiToken(sContext, "");
            }
            // The callback gets back the token it was given, whether or not a context was there to
            // clear.
            callback.onResult(token);
        }
    }
}
