package com.lanmerio.funhot.business.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.interfaces.ILoginManager;
import com.lanmerio.funhot.FHContext;
import com.lanmerio.funhot.business.login.api.LoginApi;
import com.lanmerio.funhot.business.start.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import server.ApiServer;
import server.TestServer;

/**
 * Drives the app as a user does: from the launch screen to the main screen, through the login
 * service, and along a feed list; reads the server stand-in over HTTP to check what it holds.
 */
public final class MainScreen {
    private MainScreen() {
    }

    /** Starts the launcher activity and follows its navigation to the main screen. */
    public static ActivityController<MainActivity> open() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        routeFromThisTest();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * ARouter initialises once a JVM and keeps the application of the first test: routes opened
     * without a context start from this test's application instead.
     */
    public static void routeFromThisTest() throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(ARouter.class.getClassLoader()
                .loadClass("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                RuntimeEnvironment.getApplication());
    }

    /** Logs in with the captcha the server sent, through the app's login service. */
    public static void login(ApiServer server, String phone) throws Exception {
        LoginApi.sendCode(phone, new DataCallback() {
            @Override
            public void onResult(Object o) {
            }

            @Override
            public void onStatus(int code, String msg) {
            }
        });
        TestServer.await(() -> server.captchaFor(phone) != null);
        ILoginManager login = (ILoginManager) ((FHContext) RuntimeEnvironment.getApplication()).getFHSystemService("login");
        login.logInWithPhone(phone, server.captchaFor(phone), 0);
        TestServer.await(LoginHelper::isLogin);
    }

    /** Waits until the list shows more than its footer row. */
    public static RecyclerView awaitRows(RecyclerView list) throws InterruptedException {
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** The row at a position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String showTypes(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.append(i == 0 ? "" : ",").append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** The API calls made since mark, the ones whose path starts with prefix. */
    public static List<String> requestsSince(ApiServer server, int mark, String prefix) {
        List<String> all = server.requests();
        return all.subList(mark, all.size()).stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
    }

    /** A GET answer's data object, read straight from the server. */
    public static JsonObject get(ApiServer server, String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/" + pathAndQuery).openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
