/*
 * Main screen that shows one of two tab fragments, home and me, in a single container, above a
 * bottom nav layout and a full-screen layout. initListener builds everything in a fixed order: the
 * presenter before the bottom nav that receives it, the image watcher, the fragment list before
 * the first tab switch, then push-extra handling, device-id statistics and an update check. The
 * MainView callbacks switch tabs, toggle the Me red dot, show the upgrade dialog and forward
 * full-screen events. The back key first exits full screen, then lets the image watcher close, and
 * otherwise exits the app on a second press within 3 seconds.
 */
package com.lanmerio.funhot.business.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.HomeFragment;
import com.lanmerio.funhot.business.main.presenter.MainPresenter;
import com.lanmerio.funhot.business.main.presenter.view.MainView;
import com.lanmerio.funhot.business.main.widget.BottomNavTabsLayout;
import com.lanmerio.funhot.business.main.widget.FullScreenLayout;
import com.lanmerio.funhot.business.me.MeFragment;
import com.lanmerio.funhot.business.upgrade.UpgradeDialog;
import com.lanmerio.funhot.common.util.DeviceIdPresenterImpl;
import com.lanmerio.funhot.push.PushHelper;
import com.lanmerio.funhot.push.model.PushExtraModel;
import com.lanmerio.funhot.push.util.PushMessageUtils;
import com.lanmerio.yipai.fhcommonui.activity.VolumeKeyActivity;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * the main activity of app
 */
@Route(path = "/business/main")
public class MainActivity extends VolumeKeyActivity implements MainView, ImageWatcher.ImageWatcherListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.main_bottom_nav_tab_layout)
    BottomNavTabsLayout bottomNavTabsLayout;

    @BindView(R.id.main_full_screen_container)
    FullScreenLayout flFullScreen;

    /**
     * Injected from the launching Intent. resolveTarget consumes it once and then nulls it, so the
     * same push is handled only once.
     */
    @Autowired(name = "field_target_jpush_model") public PushExtraModel pushExtraModel;

    private MainPresenter presenter;


    /**
     * The list index is the tab position, 0 for home and 1 for me, and setCurrentTab indexes it
     * directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    //图片查看器
    private ImageWatcher imageWatcher;
    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long lastBackPressTime;
    private DeviceIdPresenterImpl statisticsManager;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initListener() {
        DeviceUtils.setVolume(0);
        // The presenter must exist before initBottomNav, which hands it to the nav layout, or the
        // nav would receive null.
        presenter = new MainPresenter(this);
        initBottomNav();
        onMenuChanged();
        // Fragments must be in the list before setCurrentTab(0); an empty list would throw
        // IndexOutOfBoundsException.
        initFragments();
        setCurrentTab(0);
        resolveTarget(getIntent());
        statisticsManager = new DeviceIdPresenterImpl();
        statisticsManager.init();
        presenter.checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resolveTarget(getIntent());
    }

    private void resolveTarget(Intent intent){
        LogUtils.logInfoWithTag(TAG, "resolveTarget");
        if( intent == null){
            return;
        }

        // Push handling needs both an Intent and its extras; if either is missing, pushExtraModel
        // stays set.
        Bundle extras = intent.getExtras();
        if(extras == null){
            return;
        }

        if(pushExtraModel!=null){
            PushMessageUtils.handlePushReply(extras, pushExtraModel);
            extras.putBundle("field_target_jpush_model",null);
            // Clearing the field makes a later resolveTarget skip the push that was already
            // handled.
            pushExtraModel = null;
        }

    }

    private void onMenuChanged(){
        // onKeyDown calls handleBackPressed on this watcher without a null check, so it has to be
        // attached during setup.
        imageWatcher = ImageWatcher.attach(this);
    }

    private void initBottomNav(){
        bottomNavTabsLayout.setActivity(this);
        bottomNavTabsLayout.setPresenter(presenter);
    }

    private void initFragments(){
        fragments.add(new HomeFragment());
        fragments.add(new MeFragment());
    }

    @Override
    public void setCurrentTab(int position) {
        // position must be 0 or 1; any other value throws.
        Fragment f = fragments.get(position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments are added lazily on first selection. Example: selecting 1 for the first time
        // adds Me, hides Home and Me, then shows Me, all in one transaction.
        if (!f.isAdded())
            ft.add(R.id.main_fragment_container, f);

        for (Fragment o : fragments)
            if (o != null && o.isAdded())
                ft.hide(o);

        // show runs after the hide loop, so only the selected fragment ends up visible.
        ft.show(f);
        ft.commit();
    }

    @Override
    public void onLoginSuccess() {
        if (bottomNavTabsLayout != null && bottomNavTabsLayout.getMeItemArea() != null) {
            // Clicking the Me item area takes the same path as a user tap on that tab.
            bottomNavTabsLayout.getMeItemArea().performClick();
        }
    }

    @Override
    public void refreshData() {
        if (bottomNavTabsLayout != null && bottomNavTabsLayout.getMeItemArea() != null) {
            // Clicking the home item area takes the same path as a user tap on the home tab.
            bottomNavTabsLayout.getHomeItemArea().performClick();
        }
    }

    @Override
    public void onEnterFullScreen(final EnterFullScreenEvent event) {
        if(flFullScreen != null){
            // Full-screen events are passed to the layout only while it is bound.
            flFullScreen.onEnterFullScreen(event);
        }
    }

    @Override
    public void onExitFullScreen(final ExitFullScreenEvent event) {
        if(flFullScreen != null){
            flFullScreen.onExitFullScreen(event);
        }
    }

    @Override
    public void showRedDot(boolean visible) {
        if(bottomNavTabsLayout != null){
            bottomNavTabsLayout.setMeRedDotVisible(visible);
        }
    }

    @Override
    public void showUpdateDialog(boolean isForceUpdate, String downloadUrl) {
        UpgradeDialog dialog = new UpgradeDialog();
        // A forced update hides the left button, and the left button does nothing when it is
        // shown.
        dialog.setLeftHidden(isForceUpdate);
        dialog.setListener(new UpgradeDialog.ButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if(presenter != null){
                    // Only the right button passes the download URL on to the presenter.
                    presenter.checkAndUpgrade(MainActivity.this, downloadUrl);
                }
            }
        });
        dialog.show(getSupportFragmentManager(),"");
    }

    @Override
    public void finish() {
        if(presenter != null){
            // The presenter is unregistered as the screen finishes.
            presenter.unregister();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so super.onKeyDown never sees it and never finishes the
        // activity on its own.
        boolean ret = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Short-circuiting means the image watcher is consulted only if no full-screen
                // view was exited. The empty branch means the press was used up.
                if( (flFullScreen != null && flFullScreen.exitFullScreenIfNeeded()) || imageWatcher.handleBackPressed()){
                }else {
                    // Example: a press at t shows the toast and records t. A press at t+2000 exits
                    // the app, while a press at t+4000 shows the toast again and records the new
                    // time.
                    if(System.currentTimeMillis() - lastBackPressTime > 3000L){
                        ToastUtils.showToast(AppContext.getContext().getString(R.string.app_exit_tips, ActivityUtils.getString(R.string.app_name)), Toast.LENGTH_LONG);
                        lastBackPressTime = System.currentTimeMillis();
                    }else {
                        if(AppContext.getInstance() != null){
                            AppContext.getInstance().exitApp();
                        }
                    }
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public ImageWatcher getImageWatcher() {
        return imageWatcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logInfoWithTag(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logInfoWithTag(TAG, "onResume");
        // The push alias is set again on every resume with the current user id, so a login or
        // logout made elsewhere takes effect on return.
        PushHelper.setAlias(this, LoginHelper.getUserId());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logInfoWithTag(TAG, "onConfigurationChanged");
        Activity currentActivity = AppContext.getCurrentActivity();
        // The orientation change is forwarded only while the app's current activity is a
        // MainActivity.
        if( currentActivity != null &&
                currentActivity instanceof MainActivity){
            if(flFullScreen != null){
                flFullScreen.onOrientationChanged(newConfig);
            }
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {
        // Device ids reload each time the network becomes available. The call is skipped while the
        // network is down or before initListener has run.
        if(statisticsManager != null && isAvailable){
            statisticsManager.loadDeviceIds();
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this screen.
        return false;
    }

}
