/*
 * Robolectric tests for the in-app web container. Each test opens H5ContainerActivity with a URL
 * in the "field_url" extra and reaches the inner WebView through CustomWebView. It then drives the
 * WebView's client and JavaScript bridge directly, checking which URLs native code takes over, the
 * callbacks the bridge loads back, the URL action picked for each path and the common query
 * parameters added to page URLs. setUp grants both storage permissions before each test, and one
 * test revokes them to show the page still loads.
 */
package com.lanmerio.funhot.business.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.ParamBuilder;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.action.BackUrlAction;
import com.lanmerio.funhot.business.h5.action.BaseUrlAction;
import com.lanmerio.funhot.business.h5.action.CallUrlAction;
import com.lanmerio.funhot.business.h5.action.ToolsUrlAction;
import com.lanmerio.funhot.business.h5.action.UrlActionFactory;
import com.lanmerio.funhot.business.h5.action.ValueUrlAction;
import com.lanmerio.funhot.business.h5.view.CustomWebView;
import com.lanmerio.funhot.business.login.LoginActivity;
import com.lanmerio.funhot.business.main.MainScreen;
import com.lanmerio.funhot.business.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5ContainerActivityTest {
    /**
     * Set fresh in setUp; used for the clipboard, the started-activity queue and permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built in a test.
        MainScreen.routeFromThisTest();
        // Granted by default so most tests take the permitted path;
        // thePageLoadsWhenStorageIsRefusedToo overrides this with denyPermissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * CustomWebView keeps the real WebView as child 0 of getWeb(); the cast throws if that child
     * is anything else.
     */
    private static WebView webViewOf(H5ContainerActivity activity) {
        CustomWebView custom = activity.findViewById(R.id.aweb_view_custom_webview);
        return (WebView) custom.getWeb().getChildAt(0);
    }

    /**
     * setup() takes the activity through create, start and resume, so the page load has already
     * been requested when this returns.
     */
    private H5ContainerActivity open(String url) {
        Intent intent = new Intent(app, H5ContainerActivity.class).putExtra("field_url", url);
        return Robolectric.buildActivity(H5ContainerActivity.class, intent).setup().get();
    }

    @Test
    public void eachSettingsRowOpensItsPageWithTheCommonParams() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.setting_about_us_area, R.id.setting_user_agreement_area, R.id.setting_privacy_policy_area};
        String[] pages = {H5ContainerActivity.ABOUT_US_URL, H5ContainerActivity.USER_AGREEMENT_URL, H5ContainerActivity.USER_PRIVACY_URL};
        for (int i = 0; i < rows.length; i++) {
            // Lets a simulated second pass and runs queued main-thread work before each click.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(H5ContainerActivity.class.getName(), next.getComponent().getClassName());
            // The page URL must come first, with the common params right after it starting at "v",
            // the same order theCommonParamsAreSeparatedAndComplete checks.
            assertTrue(next.getStringExtra("field_url").startsWith(pages[i] + "?v="));
        }
    }

    @Test
    public void loadsThePageAndRunsTheActionUrls() throws Exception {
        H5ContainerActivity activity = open(H5ContainerActivity.ABOUT_US_URL);
        WebView webView = webViewOf(activity);
        // The activity loads the extra's URL unchanged, with no params added by the activity
        // itself.
        assertEquals(H5ContainerActivity.ABOUT_US_URL, shadowOf(webView).getLastLoadedUrl());

        // Calling shouldOverrideUrlLoading directly stands in for a navigation; true means native
        // code handled the URL and the WebView must not load it.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The tools path with target=clipboard copies the percent-decoded text param, checked on
        // the next line.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://h/tools?target=clipboard&text=%E4%BD%A0%E5%A5%BD"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "wuren://view?target=login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The URL is handed to the system as an ACTION_VIEW intent with the same data string.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());

        // A URL matching no action returns false, so the WebView loads it itself and the activity
        // stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://h/plain/page.html"));
        assertFalse(activity.isFinishing());
        // The ts path with target=back finishes the activity; the earlier isFinishing check shows
        // the plain page did not.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://h/ts?target=back"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageLoadsWhenStorageIsRefusedToo() {
        // Overrides the grant from setUp for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(H5ContainerActivity.ABOUT_US_URL, shadowOf(webViewOf(open(H5ContainerActivity.ABOUT_US_URL))).getLastLoadedUrl());
    }

    @Test
    public void theJsBridgeAnswersThroughTheCallback() throws Exception {
        WebView webView = webViewOf(open(H5ContainerActivity.ABOUT_US_URL));
        // The bridge is registered under CustomWebView.JS_BRIDGE_NAME; its class is reached only
        // through reflection, with setAccessible in case it is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface(CustomWebView.JS_BRIDGE_NAME);
        Method callNative = bridge.getClass().getMethod("callNative", String.class, String.class, String.class);
        callNative.setAccessible(true);
        // callNative takes a method name, JSON arguments and a callback name; the answer arrives
        // as a "javascript:<callback>('<json>')" load posted to the main looper, so the looper is
        // idled before the check.
        callNative.invoke(bridge, "isMethodEnable", "{\"method\":\"encodeData\"}", "onAnswer");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onAnswer('{\"isEnable\":true}')", shadowOf(webView).getLastLoadedUrl());

        // The same query for getTK is answered with isEnable false.
        callNative.invoke(bridge, "isMethodEnable", "{\"method\":\"getTK\"}", "onAnswer");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onAnswer('{\"isEnable\":false}')", shadowOf(webView).getLastLoadedUrl());

        // the app's page gets its data signed, a page of another host does not
        callNative.invoke(bridge, "encodeData", "{\"data\":\"a=1\"}", "onSigned");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onSigned('{\"data\":"));
        // Reporting a page start on another host changes the page the bridge checks, so the next
        // encodeData is not answered with onOther.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example/page.html", null);
        callNative.invoke(bridge, "encodeData", "{\"data\":\"a=1\"}", "onOther");
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onOther("));
    }

    @Test
    public void theFactoryPicksTheActionByPath() {
        // A null context is enough to choose a class: goto gives BaseUrlAction, tools
        // ToolsUrlAction, yq ValueUrlAction, ts BackUrlAction, call CallUrlAction, and any other
        // path null.
        assertEquals(BaseUrlAction.class, UrlActionFactory.create(null, "http://h/goto?target=center").getClass());
        assertEquals(ToolsUrlAction.class, UrlActionFactory.create(null, "http://h/tools?target=login").getClass());
        assertEquals(ValueUrlAction.class, UrlActionFactory.create(null, "http://h/yq?target=a").getClass());
        assertEquals(BackUrlAction.class, UrlActionFactory.create(null, "http://h/ts?target=back").getClass());
        assertEquals(CallUrlAction.class, UrlActionFactory.create(null, "http://h/call?target=x").getClass());
        assertNull(UrlActionFactory.create(null, "http://h/page?target=x"));
        // Without target=back the back action declines the URL.
        assertFalse(new BackUrlAction(null).handle("http://h/ts?other=1"));
    }

    @Test
    public void theCommonParamsAreSeparatedAndComplete() {
        // The URL already has a query, so the params are joined with "&" after "a=1".
        String url = H5UrlBuilder.appendCommonParams(app, "http://h/page?a=1");
        assertTrue(url.startsWith("http://h/page?a=1&v="));
        // The params end at a "#", so the result carries a fragment; without one, indexOf('#')
        // returns -1 and substring throws.
        String query = url.substring(url.indexOf('?') + 1, url.indexOf('#'));
        // Expected names in order: the page's own "a" and then twenty common params, twenty-one in
        // all.
        String[] names = {"a", "v", "lat", "lon", "network", "dc", "dtu", "uuid", "vn", "client_ip", "tk", "user_agent",
                "member_id", "abflag", "lf", "dev", "report_b", "innover", "osversion", "mobile_brand", "mobile_model"};
        List<ParamBuilder.KeyValuePair> params = ActivityUtils.getUrlParams("?" + query);
        // Checking the exact count catches a missing separator, which would merge two params into
        // one.
        assertEquals(names.length, params.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], params.get(i).getName());
        }
    }
}
