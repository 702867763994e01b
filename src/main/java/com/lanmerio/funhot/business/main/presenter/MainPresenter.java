/*
 * Connects the main screen's MainView to app-wide events, tab switching and app upgrades. The
 * constructor registers it on the default EventBus, and each onEventMainThread handler filters
 * login, full-screen and red-dot events before passing the relevant ones to the view. checkUpdate
 * asks UpgradeChecker whether an update exists and has the view show a dialog. checkAndUpgrade
 * starts an UpdateManager download, and a cancel there moves on to a guarded background-service
 * path. The view field is the only shared state, and unregister must be called when the screen
 * goes away.
 */
package com.lanmerio.funhot.business.main.presenter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhcommondefinemodule.event.LoginEvent;
import com.lanmerio.fhcommondefinemodule.event.LoginOutEvent;
import com.lanmerio.fhcommondefinemodule.event.ShowBottomRedDotEvent;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.model.UpdateInfoModel;
import com.lanmerio.funhot.business.main.presenter.view.MainView;
import com.lanmerio.funhot.business.upgrade.UpgradeChecker;
import com.lanmerio.funhot.business.upgrade.manager.UpdateManager;
import com.lanmerio.funhot.business.upgrade.service.BackgroundDownloadApkService;

import de.greenrobot.event.EventBus;

/**
 * MainActivity对应的Presenter
 */
public class MainPresenter {

    /**
     * Set once in the constructor and read through getView; the handlers that use it check it for
     * null first.
     */
    MainView view;

    /**
     * Registers with the default EventBus so the onEventMainThread handlers below get events on
     * the main thread. The isRegistered check keeps the same instance from being registered twice.
     * Pair it with unregister, or the bus keeps holding this presenter and its view.
     */
    public MainPresenter(MainView view) {
        this.view = view;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 选择tab页
     *
     * @param which 选择哪一个tab,0，首页，1，我的页面
     */
    public void selectTab(int which) {
        // This method has no null check, unlike the event handlers, so a view must have been
        // passed to the constructor before tabs are selected.
        MainView view = getView();
        view.setCurrentTab(which);
    }

    /**
     * 登录成功
     */
    public void onEventMainThread(LoginEvent event) {
        // Null events and failed logins are dropped, so the view is told only about successful
        // logins.
        if (event == null || !event.ismLoginSuccessed()) {
            return;
        }
        MainView view = getView();
        if (view == null) {
            return;
        }

        // The request id picks the reaction: 1 notifies the view, 9 opens the /business/myvideo
        // route through ARouter, and any other id does nothing.
        if (event.getmReqId() == 1) {
            view.onLoginSuccess();
        } else if (event.getmReqId() == 9) {
            //登录成功后跳转到我的页面
            ARouter.getInstance().build("/business/myvideo").navigation();
        }
    }

    /**
     * 退出登录
     */
    public void onEventMainThread(LoginOutEvent event) {
    }

    /**
     * 进入全屏
     *
     * @param event EnterFullScreenEvent
     */
    public void onEventMainThread(EnterFullScreenEvent event) {
        MainView view = getView();
        if (view == null || event == null) {
            return;
        }

        // Only events flagged as coming from the main page reach the view; full-screen requests
        // from other pages are ignored here.
        if (event.isFromMain()) {
            view.onEnterFullScreen(event);
        }
    }

    /**
     * 退出全屏
     *
     * @param event ExitFullScreenEvent
     */
    public void onEventMainThread(ExitFullScreenEvent event) {
        MainView view = getView();
        if (view == null || event == null) {
            return;
        }
        if (event.isFromMain()) {
            view.onExitFullScreen(event);
        }
    }

    /**
     * 显示底部Tab上的小红点
     *
     * @param event ShowBottomRedDotEvent
     */
    public void onEventMainThread(ShowBottomRedDotEvent event) {
        MainView view = getView();
        if (event == null || view == null) {
            return;
        }

        // The event's flag is passed through unchanged, so the same event type both shows and
        // hides the dot.
        view.showRedDot(event.isShow());
    }

    /**
     * The isRegistered check makes a repeated call, or a call after a failed registration, a no-op
     * instead of an error.
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private MainView getView() {
        // todo 可以对空进行弹Toast 之类的操作
        return view;
    }


    public void checkUpdate() {

        // A null result is ignored, the dialog appears only when an update is needed and the view
        // is still set, and onStatus errors are dropped without feedback.
        UpgradeChecker.checkUpdate(new DataCallback<UpdateInfoModel>() {
            @Override
            public void onResult(UpdateInfoModel result) {
                if (result == null) {
                    return;
                }

                if (result.isNeedUpdate() && view != null) {
                    boolean isForceUpdate = result.isForceUpdate();
                    view.showUpdateDialog(isForceUpdate, result.getUpdate_url());
                }
            }

            @Override
            public void onStatus(int errorCode, String message) {
            }

        });
    }

    /**
     * Each call builds a new UpdateManager. Only onCancel acts, handing the same url to
     * startDownloadService, and the url is final so the anonymous callback can capture it.
     */
    public void checkAndUpgrade(Activity activity, final String url) {
        UpdateManager updateManager = new UpdateManager();
        updateManager.setListener(new UpdateManager.UpdateCallback() {
            @Override
            public void onCancel() {
                startDownloadService(url);

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
        updateManager.startDownload(activity, url, "wuren", true, "");
    }

    /**
     * Each guard returns silently, so the service starts only when the top activity is alive,
     * background download is allowed and Wi-Fi is connected.
     */
    private void startDownloadService(String url) {
        Activity topActivity = AppContext.getTopActivity();
        if (!ActivityUtils.isActivityAlive(topActivity)) {
            return;
        }
        if (!canDownloadInBackground()) {
            return;
        }
        if (!DeviceUtils.isWifiConnected(topActivity)) {
            return;
        }
        Intent intent = new Intent(topActivity, BackgroundDownloadApkService.class);
        intent.putExtra("field_url", url);
        ActivityUtils.startService(topActivity, intent);
    }


    private boolean canDownloadInBackground() {
        return false;
    }

}
