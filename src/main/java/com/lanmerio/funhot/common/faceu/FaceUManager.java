/*
 * Loads a license key for the face rendering library and records whether the renderer accepted it.
 * init first fills the table of known error codes, then asks the server for the key through
 * FaceUKeyFetcher. The server key is used when present; otherwise the key cached in preferences
 * from an earlier success is used. Either key goes through initRenderer, which thins it,
 * Base64-decodes it and starts FURenderer on a background thread. The shared verified flag starts
 * false and becomes true only when that start returns okCode, so isFaceUVerified reads false until
 * then.
 */
package com.lanmerio.funhot.common.faceu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.brivano.core.image.faceucore.FURenderer;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhcommondefinemodule.enums.ManagerType;
import com.lanmerio.fhcommondefinemodule.interfaces.IFaceUManager;
import com.lanmerio.fhcommondefinemodule.model.FUModel;
import com.lanmerio.funhot.common.faceu.license.FaceUKeyFetcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FaceU license 管理器
 */

public class FaceUManager implements IFaceUManager {
    // faceu 验证license返回码
    private static final int okCode = 0;
    private static final int errClientKeyParse = 6;
    private static final int errNotInited = 13;
    private static final int errAuthData = 18;
    private static final int errBadPackage = 19;
    private static final int errCertExpired = 20;
    private static final int errInvalidCert = 21;
    private static final int errSystemData = 22;
    private static final int errDebugBit = 0x100;
    private static final String faceKeyPrefName = "face_key";

    /**
     * Atomic because it is written from the fetch callback and from the executor thread, and read
     * by callers on other threads.
     */
    private AtomicBoolean verified = new AtomicBoolean(false);

    private Map<Integer, String> errorMessages;
    /**
     * One worker thread, so renderer starts from repeated init calls run one at a time in
     * submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public FaceUManager() {
        errorMessages = new HashMap<>();
    }

    @Override
    public boolean init(Context context) {
        LogUtils.logInfo("init");

        // The message table is filled before the fetch starts, so any renderer failure that
        // follows can be logged with its text.
        fillErrorMessages();

        // Returns before the key arrives; the result is only reflected later through
        // isFaceUVerified.
        requestLicenseKey();

        return true;
    }

    @Override
    public void unInit() {
        LogUtils.logInfo("unInit");
    }

    @Override
    public ManagerType getManagerType() {
        return ManagerType.kMTFaceU;
    }

    /**
     * 判断faceU key是否验证成功
     *
     * @return true:验证成功   false:验证失败
     */
    @Override
    public boolean isFaceUVerified() {
        LogUtils.logInfo("isFaceUVerified: " + verified);
        return verified.get();
    }

    private void requestLicenseKey() {
        FaceUKeyFetcher.fetchLicenseKey(new DataCallback<FUModel>() {

            @Override
            public void onResult(FUModel model) {
                String appKey;
                // A null model and an empty key are handled alike by falling back to the cache; if
                // the cache is also empty, initRenderer receives "" and marks the check failed.
                if (model == null || TextUtils.isEmpty(model.getKey())) {
                    LogUtils.logInfo("getFaceUKey onSuccess, model key is null! fetch it from local cache!");
                    appKey = loadCachedKey();
                } else {
                    LogUtils.logInfo("requestFaceULicenseKey success");
                    appKey = model.getKey();
                }

                initRenderer(appKey);
            }

            @Override
            public void onStatus(int errCode, String errMsg) {
                LogUtils.logInfo("requestFaceULicenseKey failed, error msg:" + errMsg);

                // On a failed request the cached key is the only source; with no cache the check
                // is marked failed without touching the renderer.
                String key = loadCachedKey();
                if (TextUtils.isEmpty(key)) {
                    verified.set(false);
                } else {
                    initRenderer(key);
                }
            }
        });
    }

    private void initRenderer(String appKey) {
        LogUtils.logInfo("initFURender");
        // Keeps only the characters at even indexes, so the raw key and the string that is decoded
        // are different.
        String key = extractKeyChars(appKey);
        if (TextUtils.isEmpty(key)) {
            verified.set(false);
            LogUtils.logInfo("empty decoded faceU key, verify failed");
            return;
        }

        executor.execute(() -> {
            LogUtils.logInfo("decoding faceU key");
            // Decoding runs on the executor, and verified is set only after the renderer returns,
            // so a decode that throws leaves the flag as it was.
            byte[] clientKey = Base64.decode(key, Base64.DEFAULT);
            int ret = FURenderer.initFURenderer(AppContext.getContext(), clientKey);

            verified.set(ret == okCode);

            if (ret == okCode) {
                LogUtils.logInfo("init faceU render success");
                // The raw key is cached, not the thinned one, so a cached key goes through the
                // same extraction again when it is reloaded.
                PrefsUtils.put(AppContext.getContext(), faceKeyPrefName, appKey);
            } else if (errorMessages.containsKey(ret)) {
                // Codes missing from the table, such as combinations with the debug bit, are not
                // logged.
                LogUtils.logError("init faceU error, error msg:" + errorMessages.get(ret));
            }
        });
    }

    /**
     * Takes indexes 0, 2, 4 and so on; for example "Q1Wx2E" gives "QW2", and an odd length such as
     * "abcde" keeps the last character, giving "ace". Null or empty input returns null.
     */
    private String extractKeyChars(String rawKey) {
        if (TextUtils.isEmpty(rawKey)) {
            return null;
        }
        // 从key的双数下标读取
        StringBuilder builder = new StringBuilder();
        char[] chars = rawKey.toCharArray();
        for (int i = 0; i < chars.length; i += 2) {
            char ch = chars[i];
            builder.append(ch);
        }

        return builder.toString();
    }

    private String loadCachedKey() {
        // Defaults to an empty string when nothing has been cached, which callers treat as no key.
        return (String) PrefsUtils.get(AppContext.getContext(), faceKeyPrefName, "");
    }

    private void fillErrorMessages() {
        if (null == errorMessages) {
            return;
        }
        // Clearing first makes repeated init calls rebuild the same table.
        errorMessages.clear();

        errorMessages.put(errClientKeyParse, "failed to parse client key");
        errorMessages.put(errNotInited, "not inited yet");
        errorMessages.put(errAuthData, "void authentication data");
        errorMessages.put(errBadPackage, "bad authentication package");
        errorMessages.put(errCertExpired, "certificate expired");
        errorMessages.put(errInvalidCert, "invalid certificate");
        errorMessages.put(errSystemData, "parse system data failure");
        errorMessages.put(errDebugBit, "bitmask debug item");
    }
}
