/*
 * Hosts a CustomWebView that shows an H5 page, taking its URL, title and right-title settings from
 * routed Intent extras. A no_native_nav=1 marker in the URL swaps the native title bar for a
 * floating back button. Loading asks for storage permission, hands the URL to the web view, and
 * installs a page-finished listener that fills in the title and an interceptor that sends
 * cash_index links to a new container. Activity results pass tokens into the page through
 * javascript: URLs, answer the page's file chooser, or reload it. Back navigation walks web
 * history before leaving.
 */
package com.lanmerio.funhot.business.h5;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.StringUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.view.CustomWebView;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Locale;

@Route(path = "/business/h5")
public class H5ContainerActivity extends BaseActivity {

    /**
     * Codes checked in onActivityResult; RESULT_USER_TOKEN is compared against the result code,
     * not the request code.
     */
    public static final int REQUEST_FILE_CHOOSER = 1632;
    public static final int RESULT_USER_TOKEN = 1633;
    public static final int REQUEST_TOKEN_UPDATE = 1634;
    public static final String BASE_URL = AppConstants.getEncryptedUserId();
    /**
     * Each page address is BASE_URL followed by a fixed path, computed once when the class is
     * initialised.
     */
    public static final String ABOUT_US_URL = BASE_URL + "/dist/app/about_us/index.html";
    public static final String USER_AGREEMENT_URL = BASE_URL + "/dist/app/user_agreement/index.html";
    public static final String FEEDBACK_URL = BASE_URL + "/dist/app/feedback/index.html";
    public static final String LIKE_INFO_URL = BASE_URL + "/dist/app/like_info/index.html";
    public static final String SYSTEM_INFO_URL = BASE_URL + "/dist/app/system_info/index.html";
    public static final String USER_PRIVACY_URL = BASE_URL + "/dist/app/user_privacy/index.html";
    private static final String TAG = H5ContainerActivity.class.getSimpleName();
    /**
     * Filled by the router's injector and replaced in onNewIntent; an empty value makes
     * loadContent finish the activity.
     */
    @Autowired(name = "field_url")
    public String url;
    @Autowired(name = "field_title")
    public String title;
    @Autowired(name = "field_right_title")
    public String rightTitle;
    /**
     * The cash_index interceptor sets this key to true, together with a right title, when it opens
     * another container.
     */
    @Autowired(name = "key_is_shown_right")
    public boolean shouldShowRight;
    /**
     * Bound views are set to null when the binding is unbound, so late callbacks such as
     * onPageFinished2 and onDestroy check them for null.
     */
    @BindView(R.id.aweb_view_custom_webview)
    CustomWebView customWebView;
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.aweb_text_close)
    TextView awebTextClose;
    @BindView(R.id.view_title)
    RelativeLayout rlViewTitle;
    @BindView(R.id.iv_go_back_content)
    ImageView ivGoBackContent;
    //是否隐藏标题头
    private boolean noNativeNav = false;
    /**
     * Stored through setFilePathCallback and answered in onActivityResult; each delivery is
     * followed by clearing it, so one callback receives at most one result.
     */
    private ValueCallback filePathCallback;
    /**
     * 存储权限获取
     */
    private Disposable permissionDisposable;

    /**
     * Only derives noNativeNav from the injected url; initView reads the flag, so it takes effect
     * only if this has run first.
     */
    @Override
    public void registerNetworkReceiver() {
        if (!TextUtils.isEmpty(url)) {
            // Spaces are stripped first, so "no_native_nav = 1" becomes "no_native_nav=1" and
            // still matches.
            noNativeNav = url.replace(" ", "").contains("no_native_nav=1");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_container;
    }

    @Override
    public void initView() {
        // A null or empty title leaves the layout text in place here; loadContent later sets the
        // title text unconditionally.
        if (!TextUtils.isEmpty(title)) {
            mTextTitle.setText(title);
        }

        // Exactly one of the title bar and the floating back button ends up visible.
        if (noNativeNav) {
            rlViewTitle.setVisibility(View.GONE);
            ivGoBackContent.setVisibility(View.VISIBLE);
        } else {
            rlViewTitle.setVisibility(View.VISIBLE);
            ivGoBackContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance for a new route: the new Intent replaces the old one for later
        // getIntent calls, url and title change only for keys present, and initListener loads
        // again. noNativeNav and the bar visibility are not recomputed.
        if (null != intent) {
            setIntent(intent);
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                if (bundle.containsKey("field_url")) {
                    url = bundle.getString("field_url");
                }
                if (bundle.containsKey("field_title")) {
                    title = bundle.getString("field_title");
                }
                initListener();
            }
        }
    }

    /**
     * Installs the page listener and URL interceptor; loadContent calls this right after starting
     * each load.
     */
    public void onLoginSuccess() {
        customWebView.setOnLoadUrlListener(new CustomWebView.LoadUrlListener() {
            @Override
            public void onPageStarted2(String url) {
            }

            @Override
            public void onPageFinished2(String url) {
                try {
                    if (customWebView != null && mTextTitle != null) {
                        // A routed title takes precedence; otherwise the page's own title is shown
                        // only if StringUtils.isValidTitle accepts it, and the old text stays if
                        // not.
                        if (!TextUtils.isEmpty(title)) {
                            mTextTitle.setText(title);
                        } else {
                            String webViewTitle = customWebView.getWebViewTitle();
                            if (!TextUtils.isEmpty(webViewTitle) && StringUtils.isValidTitle(webViewTitle)) {
                                mTextTitle.setText(webViewTitle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while setting the title is logged and swallowed.
                    LogUtils.logInfoWithTag(TAG, "onLoadUrl exception:" + e.toString());
                }
            }

            @Override
            public void onReceivedError2(String failingUrl) {
            }
        });
        customWebView.setInterceptUrlService(new CustomWebView.UrlInterceptor() {
            @Override
            public String interceptUrl(String url) {
                // Substring match, so a URL like page.html?from=cash_index also counts; it opens a
                // fresh container on the CONVERT_SHOP page with a right title and returns null,
                // while every other URL is returned unchanged.
                if (url.contains("cash_index")) {
                    ARouter.getInstance().build("/business/h5")
                            .withString("field_url", H5UrlBuilder.getPageUrl(H5ContainerActivity.this, H5UrlBuilder.PageType.CONVERT_SHOP))
                            .withString("field_right_title", "提现记录")
                            .withBoolean("key_is_shown_right", true)
                            .navigation(H5ContainerActivity.this);
                    return null;
                } else {
                    return url;
                }
            }
        });
    }

    @Override
    public void initListener() {
        // RxPermissions emits true only when both read and write storage are granted; then the
        // content loads, otherwise a toast asks for the permission.
        permissionDisposable = new RxPermissions(this).request
                (Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        loadContent();
                    } else {
                        ToastUtils.showSuccessToast(AppContext.getContext().getString(R.string.need_storage_permission));
                    }
                });
        // Loads at once without waiting for the answer, so the page shows even if permission is
        // refused; a grant then calls loadContent again.
        loadContent();
    }

    private void loadContent() {
        // An empty url finishes the activity; otherwise the web view gets this activity, starts
        // loading, and the listeners are attached after loading has begun.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            customWebView.setActivity(this);
            customWebView.loadUrl(url);
            mTextTitle.setText(title);
            onLoginSuccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are tried in order and the first match wins: request 1634 with RESULT_OK sends
        // the token, request 1634 with RESULT_CANCELED falls through to later branches, and any
        // other request with RESULT_OK reloads the page.
        if (requestCode == REQUEST_TOKEN_UPDATE && RESULT_OK == resultCode) {
            if (customWebView != null) {
                // Calls the page's updateToken function with the current token as a double-quoted
                // string literal.
                customWebView.loadUrl("javascript:updateToken(\"" + LoginHelper.getUserToken() + "\")");
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            // Without a pending callback the picked files are dropped and super is not called.
            if (null == filePathCallback) {
                return;
            }
            // Null data answers the page with null and clears the callback.
            if (null == data) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            // On API 21 and up the picked list is converted to a Uri array; below that it is
            // passed as the list itself.
            ArrayList<Uri> result = (ArrayList<Uri>) Matisse.obtainResult(data);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                sendFileChooserResults(result);
            } else if (result != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        } else if (RESULT_OK == resultCode) {
            /**需要刷新的页面*/
            customWebView.reload();
        } else if (RESULT_USER_TOKEN == resultCode) {
            if (null != data) {
                // The token comes back under key_user_token; an empty token is not forwarded to
                // the page.
                String token = data.getExtras().getString("key_user_token", "");
                if (!TextUtils.isEmpty(token)) {
                    // For token abc this loads javascript:jsCalled('abc').
                    customWebView.loadUrl(String.format(Locale.getDefault(), "javascript:jsCalled('%s')", token));
                }
            }
        } else if (requestCode == 101) {
            if (null == data) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送回调
     */
    @TargetApi(21)
    private void sendFileChooserResults(ArrayList<Uri> result) {
        // A null or empty list is answered with null; otherwise the Uris are copied in order, so
        // two picked images give a two-element array.
        if (CollectionUtils.isEmpty(result)) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else {
            int size = result.size();
            Uri[] uris = new Uri[size];
            for (int i = 0; i < size; i++) {
                uris[i] = result.get(i);
            }
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When goBack returns true the page stepped back in history, and the close text is shown
        // so the activity can be left in one tap; otherwise normal back handling runs.
        if (customWebView.goBack()) {
            // 返回上一个页面
            awebTextClose.setVisibility(View.VISIBLE);
        } else {
            // 退出H5界面
            try {
                // If default back handling throws, the stack trace is printed and the activity is
                // finished directly.
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onBack(View view) {
        // Same history-first rule as onBackPressed for the title-bar back button, without the
        // exception guard.
        if (customWebView.goBack()) {
            // 返回上一个页面
            awebTextClose.setVisibility(View.VISIBLE);
        } else {
            // 退出H5界面
            super.onBack(view);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed first so the permission callback cannot call loadContent after destruction.
        if (null != permissionDisposable && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        super.onDestroy();
        // Listeners are detached and pending web view messages cancelled after super.onDestroy,
        // guarded in case the view field is already cleared.
        if (customWebView != null) {
            customWebView.setOnLoadUrlListener(null);
            customWebView.setArtUrlListener(null);
            customWebView.setOnTitleListener(null);
            customWebView.cancelPendingMessages();
        }
    }

    /**
     * onActivityResult answers this callback under REQUEST_FILE_CHOOSER.
     */
    public void setFilePathCallback(ValueCallback filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    @OnClick(R.id.aweb_text_close)
    public void onCloseClick() {
        finish();
    }

    @OnClick(R.id.iv_go_back_content)
    public void onGobackBtnContentClick() {
        onBackPressed();
    }

    /**
     * 打开H5容器页面，地址拼接通用参数
     */
    public static void appendDebugLog(String url) {
        // Opens a new container for the given URL with the common parameters appended, navigating
        // without an activity context.
        ARouter.getInstance().build("/business/h5")
                .withString("field_url", H5UrlBuilder.appendCommonParams(AppContext.getContext(), url))
                .navigation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
