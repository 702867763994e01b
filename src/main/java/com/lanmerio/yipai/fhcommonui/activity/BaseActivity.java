/*
 * Abstract base for the app's screens: its final onCreate runs a fixed chain of hooks (initData,
 * initWindow, the content view, ButterKnife binding, initView, initListener) that subclasses
 * override in place of onCreate. It also registers the activity with the app host, a network-state
 * receiver and ARouter injection. Lifecycle callbacks drive page analytics, the resumed flag and
 * an optional visibility listener, and onDestroy undoes each registration. It also offers an
 * optional swipe-to-close edge, cached title and back-icon setters, and a back press that copes
 * with a fragment manager whose state is already saved.
 */
package com.lanmerio.yipai.fhcommonui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.lanmerio.fhbasemodule.app.AppHost;
import com.lanmerio.fhbasemodule.receiver.NetworkReceiver;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.funhot.commondefinemodule.R;
import com.lanmerio.yipai.fhcommonui.contract.ActivityContract;

import java.lang.reflect.Field;

/**
 *  Activity 基类
 */
public abstract class BaseActivity extends DebugOverlayActivity implements NetworkReceiver.NetworkStateListener, ActivityContract {

    /**
     * Set in onCreate, where the activity adds itself to the host, and null-checked in onDestroy
     * before the activity removes itself.
     */
    protected AppHost appHost;
    // 页面可见性回调
    protected PageVisibilityListener pageListener;
    // 是否已经创建
    private boolean created;

    /**
     * Set only by registerNetworkReceiver; onDestroy unregisters only when it is non-null.
     */
    private NetworkReceiver networkReceiver;
    // 缓存的标题与返回控件
    private TextView titleTextView;
    private ImageView backImageView;
    /**
     * Screen size in pixels, read once in onCreate through DeviceHelper.
     */
    private int screenWidth, screenHeight;
    // 页面是否处于前台
    protected boolean resumed;
    private Unbinder unbinder;

    /**
     * Final so the step order below is fixed for every subclass; initData runs first so later
     * hooks can use what it prepares.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData(savedInstanceState);
        setResumed(true);
        appHost = AppContext.getAppHost();
        appHost.addActivity(this);
        screenWidth = DeviceHelper.getScreenWidth(this);
        screenHeight = DeviceHelper.getScreenHeight(this);
        //设置右滑关闭
        if (isSwipeBackEnabled()) {
            initSwipeBack();
        }
        // ARouter fills the routed fields from the launching intent before any hook that reads
        // them runs.
        ARouter.getInstance().inject(this);
        registerNetworkReceiver();
        // Window flags go in before initContentView, since some window features can only be
        // requested before setContentView.
        initWindow();
        initContentView();
        created = true;

        // Binding must follow the content view, or ButterKnife finds none of the annotated views;
        // initView and initListener then see bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initListener();
        LogUtils.logInfoWithTag("BaseActivity", "BaseActivity onCreate end");
    }

    // 是否启用右滑关闭
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Both colors are black; a drag from the left edge that passes 35% of the width closes the
     * screen while the scrim fades from 0.8 to 0 alpha.
     */
    protected void initSwipeBack() {
        int primaryColor = getResources().getColor(R.color.black);
        int secondaryColor = getResources().getColor(R.color.black);

        // 为当前 activity 挂载右滑关闭
        Slidr.attach(this, new SlidrConfig.Builder()
                .primaryColor(primaryColor)
                .secondaryColor(secondaryColor)
                .scrimColor(Color.BLACK)
                .position(SlidrPosition.LEFT)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0.0f)
                .velocityThreshold(0.0f)
                .distanceThreshold(0.35f)
                .edge(true)
                .build());
    }

    @SuppressLint("ResourceType")
    protected void initContentView() {
        // A layout id of 0 or less sets no content view; VolumeKeyActivity returns 0 and so has no
        // layout for ButterKnife to bind.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Window flags that a screen sets before its content view.
     */
    public void initWindow() {
    }


    @Override
    public void onNetworkStateChanged(boolean isNetEnable) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        super.setIntent(intent);
        ARouter.getInstance().inject(this);
    }

    @Override
    public void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        setResumed(true);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        if (null != pageListener) {
            pageListener.onPageResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setResumed(false);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());

        // Hides the keyboard of the focused view so it is not left open once the page leaves the
        // foreground.
        View view = getCurrentFocus();
        if (view != null) {
            DeviceHelper.hideSoftKeyboard(this, view);
        }
        if (null != pageListener) {
            pageListener.onPagePaused();
        }
    }

    @Override
    protected void onDestroy() {
        ToastUtils.resetToast();
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (null != appHost) {
            appHost.removeActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 交给友盟分享处理回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /**
     * Holds one listener; a new call replaces the old one and null turns the callbacks off.
     */
    public void setPageListener(PageVisibilityListener listener) {
        pageListener = listener;
    }

    /**
     * 页面是否可见回调
     */
    public interface PageVisibilityListener {
        public void onPageResumed();

        public void onPagePaused();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Field csf = findStateSavedField(fragmentManager);
        if (fragmentManager != null && csf != null) {
            // 状态已保存时临时清除 mStateSaved，避免返回时抛出异常
            csf.setAccessible(true);
            boolean mStateSaved = false;
            try {
                mStateSaved = csf.getBoolean(fragmentManager);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            if (mStateSaved) {
                try {
                    csf.setBoolean(fragmentManager, false);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                super.onBackPressed();
            } catch (IllegalStateException ex) {
                finish();
            }
            if (mStateSaved) {
                try {
                    csf.setBoolean(fragmentManager, true);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns null for a null manager or when no class declares the field, which sends
     * onBackPressed down the plain path.
     */
    private Field findStateSavedField(Object obj) {
        return obj != null ? findFieldByName(obj, "mStateSaved") : null;
    }

    /**
     * Walks every class from the runtime class up to, but not including, Object, without stopping
     * at a match, so when several declare the name the one highest in the hierarchy wins; classes
     * without it throw and are skipped.
     */
    private Field findFieldByName(Object obj, String name) {
        Field field = null;
        Class<?> cls = obj.getClass();
        for (; cls != Object.class; cls = cls.getSuperclass()) {
            try {
                field = cls.getDeclaredField(name);
            } catch (Exception ex) {
                // 当前类未声明该字段，继续查找父类
            }
        }

        return field;
    }

    /**
     * Finishes directly, skipping the saved-state handling in onBackPressed.
     */
    public void onBack(View v) {
        finish();
    }


    @Override
    public void setPageTitle(int resId) {
        if (titleTextView == null) {
            titleTextView = (TextView) findViewById(R.id.commonui_page_tile_tv);
        }
        if (titleTextView != null) {
            titleTextView.setText(AppContext.getContext().getString(resId));
        }
    }

    @Override
    public void setBackIcon(int resId) {
        if (backImageView == null) {
            backImageView = (ImageView) findViewById(R.id.commonui_page_back_iv);
        }
        if (backImageView != null) {
            backImageView.setImageResource(resId);
        }
    }

    public FragmentManager getCurrentFragmentManager() {
        return getSupportFragmentManager();
    }
}
