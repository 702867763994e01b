/*
 * Base URL handler that keeps soft references to a web view and its context, parses target,
 * member_id and params from the URL, and routes to member, work or reply-comment screens. Each
 * open method decodes the params value and parses it as a JSON object; a parse failure, such as an
 * empty params string, leaves that object null, so nothing opens. Subclasses reuse getContext,
 * getWebView and navigate, and each override parses the URL again itself.
 */
package com.lanmerio.funhot.business.h5.action;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ParamBuilder;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.h5.view.CustomWebView;
import com.lanmerio.funhot.common.util.DetailNavigator;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUrlAction implements UrlAction {
    private static final String TAG = BaseUrlAction.class.getSimpleName();

    /**
     * Soft references let the context and view be reclaimed under memory pressure, so readers go
     * through getContext and getWebView, which return null once the reference is cleared.
     */
    private SoftReference<Context> contextRef;
    private SoftReference<CustomWebView> viewRef;

    private String defaultText = "";
    /**
     * Overwritten with the decoded member_id each time handle sees one, and keeps its last value
     * between calls when a URL omits it.
     */
    private String memberId = "";

    public BaseUrlAction(CustomWebView webView) {
        Context context = null;
        if (webView != null){
            context = webView.getContext();
        }
        // A null web view still yields non-null references that hold null, so both getters then
        // return null.
        contextRef = new SoftReference<Context>(context);
        viewRef = new SoftReference<CustomWebView>(webView);
    }

    @Override
    public boolean handle(String url) {
        String target = "";
        String params = "";
        List<ParamBuilder.KeyValuePair> keyValuePairs = ActivityUtils.getUrlParams(url);
        for (ParamBuilder.KeyValuePair pair : keyValuePairs) {
            if ("target".equals(pair.getName())) {
                target = pair.getValue();
            } else if ("member_id".equals(pair.getName())) {
                memberId = pair.getValue();
                memberId = ActivityUtils.decode(memberId);
            } else if ("params".equals(pair.getName())) {
                params = ActivityUtils.decode(pair.getValue());
            }
        }

        // An empty or missing target means the URL is not handled; an unrecognised non-empty
        // target still returns true without opening anything.
        if (TextUtils.isEmpty(target)){
            return false;
        }
        if("center".equals(target)){
            openMemberCenter(params);
        }else if("work".equals(target)){
            openWork(params);
        }else if("comment".equals(target)){
            openComment(params);
        }

        return true;
    }

    private void openMemberCenter(String params) {
        JSONObject paramsObject = null;
        try {
            paramsObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When member_id equals the signed-in user's id, the own-video screen opens only after
        // requireLogin returns true; any other id opens the other-member screen with it as
        // other_member_id.
        if (paramsObject != null){
            String otherMemberId = paramsObject.optString("member_id");
            if (TextUtils.equals(LoginHelper.getUserId(), otherMemberId)) {
                if(LoginHelper.requireLogin(AppContext.getContext(), 3)){
                    ARouter.getInstance().build("/business/myvideo").navigation();
                }
            }else{
                ARouter.getInstance().build("/business/other").withString("other_member_id",otherMemberId).navigation();
            }
        }
    }

    private void openWork(String params) {
        JSONObject paramsObject = null;
        try {
            paramsObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (paramsObject != null){
            String videoId = paramsObject.optString("content_id");
            // optInt yields 0 when type is missing or not numeric, and optString yields an empty
            // id when content_id is missing; both go to openDetail unchanged.
            int type = paramsObject.optInt("type");
            DetailNavigator.openDetail(videoId, type);
        }
    }

    private void openComment(String params) {
        JSONObject paramsObject = null;
        try {
            paramsObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (paramsObject != null) {
            String videoId = paramsObject.optString("content_id");
            String commentId = paramsObject.optString("comment_id");
            // Opens the reply-comment screen with the content and comment ids and a from-type of
            // 1.
            ARouter.getInstance().build("/business/detail/replycomment")
                    .withString("arp_content_id", videoId)
                    .withString("arp_comment_id", commentId)
                    .withInt("arp_coment_from_type", 1)
                    .navigation();
        }
    }

    /**
     * Routes to path with the bundle and a slide-from-bottom transition; does nothing when the
     * context has been cleared or path is null.
     */
    void navigate(String path, Bundle bundle) {
        Context context = getContext();
        if (context != null) {
            // From an H5ContainerActivity, any path except the main screen starts for a result
            // with request code 101, so that activity receives the result; otherwise the top
            // activity starts the route without a result.
            if (context instanceof H5ContainerActivity &&
                    path != null && !path.equals("/business/main")) {
                ARouter.getInstance()
                        .build(path)
                        .with(bundle)
                        .withTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .navigation((H5ContainerActivity) context, 101);
            } else if (path != null) {
                ARouter.getInstance()
                        .build(path)
                        .with(bundle)
                        .withTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .navigation(AppContext.getTopActivity());
            }
        }
    }

    @Nullable
    Context getContext() {
        if (contextRef == null) {
            return null;
        }

        Context t = contextRef.get();
        if (t == null) {
            return null;
        }

        return t;
    }

    @Nullable
    CustomWebView getWebView(){
        if (viewRef == null) {
            return null;
        }

        CustomWebView t = viewRef.get();
        if (t == null) {
            return null;
        }

        return t;
    }
}
