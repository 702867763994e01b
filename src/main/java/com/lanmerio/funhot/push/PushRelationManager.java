/*
 * Sends one POST per call to the relation path, carrying the platform token and, optionally, an
 * alias or tags. openRelation reports the token alone and caches nothing. bindAlias and resetTags
 * each save what they sent through PushHelper, but only once the server's answer parses as
 * success.
 */
package com.lanmerio.funhot.push;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.ApiResponse;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.JsonUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.request.PushRelationBody;

import java.util.HashMap;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

/**
 * Reports each push platform's token, and the alias and tags bound to it, to the app's server.
 * What the server took (its answer says success) is cached under the platform name plus
 * relationSuffix, which PushHelper compares against before it reports again.
 */
public class PushRelationManager {
    public static final String relationSuffix = "_relation";
    private static final String LOG_TAG = "PushRelationManager";
    private static final String RELATION_URL = "/push/relation";

    /**
     * Alias and tags both stay null, so the body changes neither.
     */
    public static void openRelation(String platform, String token) {
        post(new PushRelationBody(platform, token, null, null), null);
    }

    public static void bindAlias(String platform, String token, String alias) {
        post(new PushRelationBody(platform, token, alias, null),
                () -> PushHelper.saveAlias(AppContext.getContext(), alias, platform + relationSuffix));
    }

    /**
     * The set is turned into a list for the body; the set itself is what gets cached.
     */
    public static void resetTags(String platform, String token, Set<String> tags) {
        post(new PushRelationBody(platform, token, null, ActivityUtils.toStringList(tags.toArray())),
                () -> PushHelper.saveTags(AppContext.getContext(), tags, platform + relationSuffix));
    }

    /**
     * subscribeOn runs the request on an io thread and there is no observeOn, so the log calls and
     * onSuccess run on that thread too.
     */
    private static void post(PushRelationBody body, Runnable onSuccess) {
        ApiClient.getInstance().getApiService().postRelation(RELATION_URL, new HashMap<>(), body)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    LogUtils.logInfoWithTag(LOG_TAG, "relation posted: " + result);
                    // A null onSuccess skips parsing the answer. A failed request or a non-success
                    // answer saves nothing, so PushHelper's next comparison still sees a
                    // difference.
                    if (onSuccess != null && JsonUtils.fromJson(result, ApiResponse.class).isSuccess()) {
                        onSuccess.run();
                    }
                }, throwable -> LogUtils.logErrorWithTag(LOG_TAG, "relation failed: " + throwable));
    }
}
