/*
 * Wraps a Tencent X5 web view in a frame layout with a progress bar, an error panel with retry and
 * a masking overlay, and sends page navigation, page script calls and file picking to native code.
 * Each constructor stores the host context and then runs initView, which inflates the layout, adds
 * the web view, installs the page client, chrome client, download listener and script bridge, and
 * applies the settings. Navigation goes through CustomWebViewClient: http links go to the art
 * handler, a UrlAction or the UrlInterceptor; the custom scheme is handled in place; any other
 * scheme goes to an external app. Page script calls callNative, and its result is posted to
 * jsHandler, which calls the named script callback on the thread that built the view. The host
 * BaseActivity's pause and resume, and detaching from the window, drive the web view's lifecycle.
 */
package com.lanmerio.funhot.business.h5.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.lanmerio.sign.RequestEncoder;
import com.lanmerio.fhbasemodule.dialog.ConnectingDialog;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ParamBuilder;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhbasemodule.utils.X5WebView;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.h5.action.UrlAction;
import com.lanmerio.funhot.business.h5.action.UrlActionFactory;
import com.lanmerio.funhot.business.h5.action.WebLoader;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @Description: 自定义浏览器。FrameLayout 匹配 WebView，MaskContainer
 */
public class CustomWebView extends FrameLayout implements BaseActivity.PageVisibilityListener 
{
    /**
     * Created in code inside initView and added to webContainer. It is destroyed in
     * onDetachedFromWindow but not set to null, so a detached instance must not be reattached and
     * used again.
     */
    protected X5WebView webView;
    protected WebErrorView errorView;
    /**
     * Receives the target and value of http links containing "art?target". If it is null, such
     * links are still consumed whenever they carry a target.
     */
    protected ArtUrlListener artUrlListener;
    /**
     * Consulted for http links that no UrlAction claims. Returning a different URL makes that URL
     * load in place of the original.
     */
    protected UrlInterceptor interceptUrlService;
    protected TitleListener titleListener;
    protected LoadUrlListener loadUrlListener;
    /**
     * Overlay found in the inflated layout. The show, hide and click helpers use it without a null
     * check.
     */
    protected View maskingView;
    /**
     * When true, page pause and resume leave the web view running, so media on the page is not
     * paused along with the host.
     */
    protected boolean shouldPauseVideo;
    protected FrameLayout webContainer;
    /**
     * Holds the last URL given to loadUrl or reported by onPageStarted. The encodeData bridge call
     * compares this URL's host with the base URL's host before it signs anything.
     */
    protected String currentUrl;
    /** 是否阻止长按操作 */
    private boolean longClickBlocked = false;
    /**
     * Cleared on detach. After that, script alerts and confirms are swallowed, and the JS callback
     * guard no longer sees an H5 container.
     */
    private Context hostContext;
    private Activity activity;

    protected ProgressBar progressBar;
    /**
     * Subscription of the permission request started by the file chooser. It is disposed on detach
     * so that a later grant does not open the picker for a view that is gone.
     */
    private Disposable permissionDisposable;
    /**
     * Set to true by onReceivedError and reset when the next page starts.
     */
    private boolean loadFailed = false;
    private String lastFinishedUrl = "";
    /**
     * Bundle key for the result JSON string carried by the MSG_JS_CALLBACK message, paired with
     * KEY_CALLBACK.
     */
    private static final String PARAMS_KEY = "KEY_PARAMS";
    /** 给js回调传递结果的消息类型 */
    private static final int MSG_JS_CALLBACK = 0x21;
    /** 给js回调传递的js回调key */
    private static final String KEY_CALLBACK = "key_callback";
    /**
     * URLs starting with this prefix are handled in the app by handleWurenScheme and are never
     * loaded as pages.
     */
    public static final String SCHEME_PREFIX = "wuren://";
    /** 用于js调用native的js桥的名称 */
    public static final String JS_BRIDGE_NAME = "FHOT_JSBridge";
    public static final String DOC_URL = "http://docs.example/doc.html";

    /**
     * Static, so only the first instance initialised in the process (outside the layout editor)
     * clears the web cache. Later instances keep it.
     */
    public static boolean cacheCleared = false;
    public static final String EXCEPTION_TAG = "exception";
    private ConnectingDialog cacheHelper;
    /**
     * Built with no looper argument, so messages run on the thread that constructed the view. This
     * moves results from the bridge thread to the thread the web view needs.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_JS_CALLBACK:
                try {
                    // The callback runs only if the message carries data and, when the host is an
                    // H5ContainerActivity, that activity is still alive. Other hosts, and a null
                    // context after detach, pass this check.
                    if (null != msg.getData() && (!(hostContext instanceof H5ContainerActivity) || ActivityUtils.isActivityAlive((Activity) hostContext))) {
                        String callback = msg.getData().getString(KEY_CALLBACK);
                        String params = msg.getData().getString(PARAMS_KEY);
                        // The callback name must be a dotted identifier path. For example,
                        // "app.cb_1" passes but "alert(1);x" fails, so text from the page cannot
                        // add other script to the javascript: URL.
                        if (webView != null && callback != null
                                && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                            // For example, the callback "app.cb" with the result {"isEnable":true}
                            // gives javascript:app.cb('{"isEnable":true}'). The JSON reaches the
                            // page as one single-quoted string argument.
                            String script = String.format(Locale.getDefault(), "javascript:%s('%s')", callback, params);
                            LogUtils.logInfo("call jscallback:" + script);
                            webView.loadUrl(script);
                        }
                    }
                } catch (Exception ex) {
                    // Errors here are logged and dropped so that a late callback cannot crash the
                    // handler's thread.
                    LogUtils.logInfo("commed 33 exception:" + ex.toString());
                    // do nothing
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * All three constructors set hostContext before calling initView, because attachToHost inside
     * initView reads it.
     */
    public CustomWebView(Context context) {
        super(context);
        hostContext = context;
        initView();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initView();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setArtUrlListener(ArtUrlListener artUrlListener) {
        this.artUrlListener = artUrlListener;
    }

    public void setOnTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setInterceptUrlService(UrlInterceptor urlInterceptor) {
        this.interceptUrlService = urlInterceptor;
    }

    public void setOnLoadUrlListener(LoadUrlListener listener) {
        this.loadUrlListener = listener;
    }

    /**
     * Cannot be undone. From then on the long-click listener returns true, which consumes long
     * presses so the web view's default long-press handling does not run.
     */
    public void blockLongClick() {
        longClickBlocked = true;
    }

    public X5WebView getWeb() {
        return webView;
    }

    public void setShouldPauseVideo(boolean shouldPauseVideo) {
        this.shouldPauseVideo = shouldPauseVideo;
    }

    /**
     * These three helpers use maskingView directly, so they depend on initView having found it in
     * the layout.
     */
    public void setMaskingViewClickListener(OnClickListener listener) {
        maskingView.setOnClickListener(listener);
    }

    public void hideMaskingView() {
        maskingView.setVisibility(GONE);
    }

    public void showMaskingView() {
        maskingView.setVisibility(VISIBLE);
    }

    /**
     * A subclass may return another layout, but it must still contain the vcw_frame_web_view,
     * vcw_view_masking, vcw_progress and vcw_view_msg ids, because initView uses them without null
     * checks.
     */
    protected int getViewLayoutID() {
        return R.layout.view_custom_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() 
    {
        // Registers this view for the host's page pause and resume before anything else. It is
        // skipped when the host is not a BaseActivity.
        attachToHost();
        View view = LayoutInflater.from(getContext())
                .inflate(getViewLayoutID(), this, true);
        webContainer = (FrameLayout) findViewById(R.id.vcw_frame_web_view);
        // The web view is created in code rather than inflated, then added to fill the container.
        webView = new X5WebView(getContext(), null);

        webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskingView = findViewById(R.id.vcw_view_masking);
        // Clears the disk cache once per process and never in the layout editor. The static flag
        // is set right after clearing.
        if (!cacheCleared && !isInEditMode()) {
            webView.clearCache(true);
            cacheCleared = true;
        }
        progressBar = (ProgressBar) view.findViewById(R.id.vcw_progress);
        errorView = (WebErrorView) findViewById(R.id.vcw_view_msg);
        // Retry hides the panel and reloads. The panel appears again only if onReceivedError fires
        // again.
        errorView.setListener(new WebErrorView.RetryListener() {
            @Override
            public void onRetryClicked() {
                errorView.setVisibility(INVISIBLE);
                reload();
            }
        });
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient());
        webView.setDownloadListener(new DownloadHandler());

        // Zero alpha on the web view's own background lets whatever is behind it show through
        // until the page paints.
        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }

        // Added before any page loads, so the first page can already reach the object named
        // JS_BRIDGE_NAME.
        addJsBridge();

        if (!isInEditMode()) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false); // 是否显示缩放按钮，默认false
            settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setLoadWithOverviewMode(true); // 适应屏幕

            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 使用默认缓存模式
            // Application cache is stored in a subfolder of the app's cache directory.
            settings.setAppCacheEnabled(true); // 启用H5应用缓存
            settings.setAppCachePath(getContext().getCacheDir().getPath() + File.separator + "wuren");
            settings.setDatabaseEnabled(true);

            settings.setDomStorageEnabled(true);
            // The marker is appended directly to the existing user agent, with no space before it.
            settings.setUserAgentString(settings.getUserAgentString() + "wuren_android=1000200");
            settings.setTextSize(WebSettings.TextSize.NORMAL);

            // Remote debugging of page content is enabled only on KitKat and later, and only when
            // the app is built debuggable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                    && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // createInstance must run before getInstance is used here.
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().sync();
            // The listener reads the flag on every long press, so calling blockLongClick after
            // init still takes effect.
            webView.setOnLongClickListener(v -> longClickBlocked);
        }
    }

    public void hideProgressBar() {
        if(progressBar != null){
            progressBar.setVisibility(GONE);
        }
    }
    private void attachToHost() {
        if (hostContext == null || !(hostContext instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) hostContext;
        activity.setPageListener(this);
    }

    public void loadUrl(String url) {
        // Empty URLs, and a missing web view, are ignored without any callback.
        if (TextUtils.isEmpty(url) || webView == null) {
            return;
        }

        // Updated before loading, so bridge host checks see the requested page even before
        // onPageStarted runs.
        currentUrl = url;
        LogUtils.logInfo("==========webview loadUrl========="+url);
        boolean enableCache = false;
        if (enableCache) {
            WebLoader webLoader = null;
            webLoader.loadUrl(webView, url, new WebLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.logInfoWithTag("CustomWebView", "onLoadCache");
                }

                @Override
                public void onResult(String url) {
                    LogUtils.logInfoWithTag("CustomWebView", "onLoadServer, url is:" + url);
                }
            });
        } else {
            webView.loadUrl(url);
        }
    }

    /** 取消js调用native的js回调 */
    public void cancelPendingMessages() {
        // Drops queued bridge results that have not yet been delivered, so no callback script runs
        // after this.
        if (jsHandler != null) {
            jsHandler.removeMessages(MSG_JS_CALLBACK);
        }
    }
    /**
     * Returns false when there is no history, so the caller can handle back itself, for example by
     * closing the page.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    public String getWebViewTitle() {
        return webView != null ? webView.getTitle() : null;
    }

    /**
     * The text goes through ActivityUtils.decode before it is shown. With a null listener, the
     * button only cancels the dialog. The dialog is built on getContext(), so the view must live
     * in an activity for show to succeed.
     */
    private void showAlertDialog(String message, DialogInterface.OnClickListener confirmListener) {
        message = ActivityUtils.decode(message);
        confirmListener = (confirmListener != null) ? confirmListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        };
        new AlertDialog.Builder(getContext())
                .setTitle("wuren")
                .setMessage(message)
                .setPositiveButton("知道了", confirmListener)
                .show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Called by the host BaseActivity through the listener set in attachToHost. With
     * shouldPauseVideo set, the web view keeps running.
     */
    @Override
    public void onPagePaused() {
        if(!shouldPauseVideo){
            webView.onPause();
        }
    }

    @Override
    public void onPageResumed() {
        if(!shouldPauseVideo){
            webView.onResume();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Clears hostContext, destroys the web view and disposes any pending permission request.
     * Failures are printed and reported through MobclickAgent when a top context exists. The
     * superclass call runs in every case.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            hostContext = null;
            if (null != webView) {
                webView.destroy();
            }
            if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
                permissionDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (AppContext.getInstance().getTopContext() != null) {
                MobclickAgent.reportError(AppContext.getInstance().getTopContext(), e);
            }
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void addJsBridge() {
        // Registered only on API 17 and later, where page script can reach only methods marked
        // @JavascriptInterface. Older versions get no bridge at all.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(createJsBridge(), JS_BRIDGE_NAME);
        }
    }

    /** h5调用native方法列表 */
    String[] jsMethodNames = {"isMethodEnable", "getShareCountOfPYQ", "getTK", "getHeader", "encodeData"};

    /** 创建h5调用native的js桥的实例 */
    private Object createJsBridge() {
        // Only callNative is annotated, so it is the single entry point page script can reach. It
        // runs on the bridge thread, not the view's thread.
        return new Object() {
            String tag = "";

            // Called from page script as callNative(name, jsonParams, callbackName). Only
            // isMethodEnable (index 0) and encodeData (index 4) give a result; any other name ends
            // with no callback.
            @JavascriptInterface
            public void callNative(String methodName, String params, final String callBack) {
                LogUtils.logInfo("Js call native: methodName:" + methodName + "  params:" + params + " callBack:" + callBack);
                try {
                    JSONObject result = null;
                    /** 查询高版本的native是否支持某些方法 */
                    if (jsMethodNames[0].equals(methodName)) {
                        // Empty params return early, so the page's callback is never called.
                        if (TextUtils.isEmpty(params)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(params);
                        // A missing "method" key throws. The exception is caught below, and
                        // nothing is sent back.
                        String js_func = jsonObject.getString("method");

                        boolean isSupport = false;
                        // Reports support only for isMethodEnable and encodeData. For example,
                        // {"method":"getTK"} returns {"isEnable":false} even though getTK is in
                        // the list.
                        if (jsMethodNames[0].equals(js_func) || jsMethodNames[4].equals(js_func)) {
                            isSupport = true;
                        }
                        result = new JSONObject();
                        result.put("isEnable", isSupport);
                    } else if (jsMethodNames[4].equals(methodName)) {
                        // Signing is offered only to the app's own pages.
                        if (TextUtils.isEmpty(params) || !TextUtils.equals(Uri.parse(currentUrl).getHost(),
                                Uri.parse(H5ContainerActivity.BASE_URL).getHost())) {
                            // Empty params, or a current page on another host than the base URL,
                            // end the call without any callback.
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(params);
                        String srcData = jsonObject.getString("data");
                        result = new JSONObject();
                        // The reply is {"data": signed text}, and RequestEncoder.encodeString does
                        // the signing on the bridge thread.
                        result.put("data", RequestEncoder.encodeString(srcData));
                    }
                    if (result != null) {
                        /** 处理完方法的调用  开始发送回调结果给js调用的界面   0x21的message */
                        Message msg = new Message();
                        // The result goes to jsHandler instead of being loaded here, because web
                        // view calls must be made on the web view's own thread.
                        msg.what = MSG_JS_CALLBACK;
                        Bundle data = new Bundle();
                        data.putString(KEY_CALLBACK, callBack);
                        data.putString(PARAMS_KEY, result.toString());
                        msg.setData(data);
                        jsHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // JSON and signing errors are only logged. The page's callback does not fire.
                    LogUtils.logInfoWithTag("jsbridge", "exception:" + e.toString());
                    // do nothing
                }
            }
        };
    }

    /**
     * Downloads are not saved. The download URL is handed to ARouter as a route, and an exception
     * during routing shows an error toast.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                ARouter.getInstance().build(uri)
                        .navigation(CustomWebView.this.getContext());
            } catch (Exception e) {
                ToastUtils.showTypedToast("没有下载工具", ToastUtils.ToastType.ERROR);
            }

        }
    }

    private class CustomChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) 
        {
            // After detach (hostContext is null), or while the host activity is finishing, the
            // alert is reported as handled and no dialog is shown on a window that is going away.
            if (hostContext == null) {
                return true;
            } else if (hostContext instanceof Activity && ((Activity)hostContext).isFinishing()) {
                return true;
            } else {
                return super.onJsAlert(webView, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            // Same guard as for alerts: no confirm dialog is shown for a detached view or a
            // finishing host.
            if (hostContext == null) {
                return true;
            }else if (hostContext instanceof Activity && ((Activity)hostContext).isFinishing()) {
                return true;
            } else {
                return super.onJsConfirm(webView, url, message, result);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100 the bar hides. Any lower value shows and updates it, so the bar reappears
            // when a new load starts.
            if(newProgress == 100){
                progressBar.setVisibility(GONE);
            }else{
                if(View.VISIBLE != progressBar.getVisibility()){
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Page titles reach the listener only from here and from the fixed error title set in
            // onReceivedError.
            if (titleListener != null) {
                titleListener.onTitleChanged(title);
            }
        }

        public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.i("test", "openFileChooser 1");
            // Like every chooser entry here, this ignores the requested accept type and asks for
            // images.
            launchFileChooser(uploadMsg, "image/*");
        }

        public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg) {
            Log.i("test", "openFileChooser 2");
            launchFileChooser(uploadMsg, "image/*");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.i("test","openFileChooser 3");
            launchFileChooser(uploadMsg, "image/*");
        }

        /**
         * Returning true tells the engine that this view now owns filePathCallback and will answer
         * it.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.i("test","openFileChooser 4:"+filePathCallback.toString());
            launchFileChooser(filePathCallback, "image/*");
            return true;
        }
        
        public void launchFileChooser(ValueCallback filePathCallback, String mimeType) 
        {
            // Only an H5ContainerActivity host can pick files. Any other context answers null at
            // once so the page's file input is released.
            Context context = getContext();
            if(context == null || !(context instanceof H5ContainerActivity)){
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                return;
            }
            H5ContainerActivity activity = (H5ContainerActivity)context;
            // The callback is stored on the activity, which receives Matisse's result with request
            // code 1632.
            activity.setFilePathCallback(filePathCallback);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(mimeType);
            try{
                RxPermissions rxPermissions = new RxPermissions(activity);
                // Asks for storage and camera together. RxPermissions emits true only if both are
                // granted.
                permissionDisposable = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                // Opens the picker for up to 3 still images, with camera capture
                                // saved through the app's file provider and no option to send
                                // originals.
                                Matisse.from(activity)
                                        .choose(com.zhihu.matisse.MimeType.ofNormalImage())
                                        .countable(true)
                                        .capture(true)
                                        .showSingleMediaType(true)
                                        .captureStrategy(new CaptureStrategy(true, "com.lanmerio.funhot.fileprovider"))
                                        .maxSelectable(3)
                                        .gridExpectedSize(AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                        .restrictOrientation(1)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                                        .originalEnable(false)
                                        .forResult(1632);
                            } else {
                                // Oups permission denied
                                if (filePathCallback != null) {
                                    // On denial the page gets null so it can try again, and a
                                    // toast reports that permission was denied.
                                    filePathCallback.onReceiveValue(null);
                                }
                                ToastUtils.showSuccessToast(AppContext.getAppContext().getString(R.string.permission_request_denied));
                            }
                        });
            } catch (Exception e) {
                // If setting up the permission request throws, an error toast is shown instead.
                e.printStackTrace();
                ToastUtils.showTypedToast("无法打开,请联系客服", ToastUtils.ToastType.ERROR);
            }
        }
    }


    /**
     * @Description: 全局的WebViewClient，可拦截全局Url（使用UrlAction)
     */
    private class CustomWebViewClient extends WebViewClient {
        /**
         * True means the web view will not load the URL itself. Http links containing "art?target"
         * go to handleArtUrl. Other http links try UrlActionFactory first, then the interceptor,
         * then default loading. The custom scheme goes to handleWurenScheme, and anything else,
         * such as "tel:123", is opened through an external activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (TextUtils.isEmpty(url) || url.startsWith("http")) {
                if (url.contains("art?target")) {
                    // 特殊loader
                    result = handleArtUrl(url);
                } else {
                    // 默认loader
                    UrlAction action = UrlActionFactory.create(CustomWebView.this, url);
                    if (action != null) {
                        result = action.handle(url);
                    } else if (interceptUrlService != null) {
                        String updateUrl = interceptUrlService.interceptUrl(url);
                        // If the interceptor returns the same URL, the web view loads it normally.
                        // Otherwise the rewritten URL goes through loadUrl, which also updates
                        // currentUrl, and the original load is dropped.
                        if (url.equals(updateUrl)) {
                            result = super.shouldOverrideUrlLoading(view, url);
                        } else {
                            loadUrl(updateUrl);
                            result = true;
                        }
                    } else {
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                }
            } else if (url.startsWith(SCHEME_PREFIX)) {
                result = handleWurenScheme(url);
            } else {
                result = openExternalIntent(url);
            }
            return result;
        }

        /**
         * For example, a link ending "art?target=topic&value=abc" gives type "topic" and content
         * "abc" after decoding. A repeated name keeps its last value. A missing target returns
         * false, so the link loads as a page.
         */
        private boolean handleArtUrl(String url) {
            String type = "", content = "";
            List<ParamBuilder.KeyValuePair> params = ActivityUtils.getUrlParams(url);
            for (ParamBuilder.KeyValuePair param : params) {
                if ("target".equals(param.getName())) {
                    type = param.getValue();
                } else if ("value".equals(param.getName())) {
                    content = param.getValue();
                }
            }

            if (TextUtils.isEmpty(type)) {
                return false;
            } else {
                content = ActivityUtils.decode(content);
                if (artUrlListener != null) {
                    artUrlListener.onArtTargetValue(type, content);
                }
                return true;
            }
        }

        /**
         * handle the url started with '{@link #SCHEME_PREFIX}'
         */
        private boolean handleWurenScheme(String url) {
            // Uses the type returned by ActivityUtils.extractQueryValue. For "view", target=login
            // routes to the login screen, after showing the alert text first if there is one. For
            // "message", the first alert parameter is shown. Other types or targets return false,
            // so the web view handles the URL itself.
            boolean result = false;
            List<ParamBuilder.KeyValuePair> params = ActivityUtils.getUrlParams(url);
            String content = null;
            String route = null;
            String type = ActivityUtils.extractQueryValue(url, SCHEME_PREFIX);
            if ("view".equals(type)) {
                for (ParamBuilder.KeyValuePair param : params) {
                    if ("target".equals(param.getName())) {
                        if ("login".equals(param.getValue())) {
                            route = "/business/login";
                        }
                    } else if ("alert".equals(param.getName())) {
                        content = param.getValue();
                    }
                }
                if (route == null) {
                    result = false;
                } else if (TextUtils.isEmpty(content)) {
                    // The cast requires the view's context to be an Activity, and it throws
                    // otherwise. Request code 0 starts the route for a result.
                    ARouter.getInstance().build(route).navigation((Activity)getContext(), 0);
                    result = true;
                } else {
                    // The route is copied into a final local for the listener, and navigation
                    // waits until the dialog's button is tapped.
                    final String router = route;
                    showAlertDialog(content, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ARouter.getInstance().build(router).navigation((Activity)getContext(), 0);
                        }
                    });
                    result = true;
                }
            } else if ("message".equals(type)) {
                for (ParamBuilder.KeyValuePair param : params) {
                    if ("alert".equals(param.getName())) {
                        showAlertDialog(param.getValue(), null);
                        return true;
                    }
                }
            }
            return result;
        }

        /**
         * Returns true in every case, so the web view never tries to load such a URL itself, even
         * when no app can open it.
         */
        private boolean openExternalIntent(String url) {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(i);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showTypedToast("找不到可以打开的应用！", ToastUtils.ToastType.WARNING);
            } catch (Exception e){
                // do nothing;
            }
            return true;
        }

        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The panel stays visible until retry is tapped, and the title is replaced with a
            // fixed offline message.
            errorView.setVisibility(VISIBLE);
            if (loadUrlListener != null) {
                loadUrlListener.onReceivedError2(failingUrl);
            }
            if (titleListener != null) {
                titleListener.onTitleChanged("网络无法连接");
            }
            loadFailed = true;
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (loadUrlListener != null) {
                loadUrlListener.onPageFinished2(url);
            }
            // On pages whose URL contains LIKE_INFO_URL, the history is cleared, so goBack cannot
            // return to pages before them.
            lastFinishedUrl = url;
            if (url.contains(H5ContainerActivity.LIKE_INFO_URL)) {
                clearHistory();
            }

            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (loadUrlListener != null) {
                loadUrlListener.onPageStarted2(url);
            }
            // Runs for every new load, including redirects. It resets the failure flag and moves
            // currentUrl to the page that is actually loading.
            loadFailed = false;
            currentUrl = url;
            super.onPageStarted(webView, url, bitmap);
        }
    }

    /**
     * Mirrors page start, finish and error from the web view client. onReceivedError2 gets the
     * failing URL.
     */
    public interface LoadUrlListener {
        void onPageFinished2(String url);

        void onPageStarted2(String url);

        void onReceivedError2(String url);
    }

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    /**
     * Return the given URL unchanged to let it load, or another URL to load in its place.
     */
    public interface UrlInterceptor {
        String interceptUrl(String url);
    }

    /**
     * Gets the target and the decoded value of an art link.
     */
    public interface ArtUrlListener {
        void onArtTargetValue(String type, String content);
    }

}
