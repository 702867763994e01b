package com.lanmerio.funhot.business.main.presenter.view;

import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;

/**
 * MainActivity对应的view层
 */
public interface MainView {
    /**
     * 选择tab
     */
    void setCurrentTab(int which);

    /**
     * 刷新当前页面的数据
     */
    void refreshData();

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 显示底部Tab上的小红点
     *
     * @param show 是否显示
     */
    void showRedDot(boolean show);

    /**
     * 进入全屏
     *
     * @param event 进入全屏的事件
     */
    void onEnterFullScreen(EnterFullScreenEvent event);

    /**
     * 退出全屏
     *
     * @param event 退出全屏的事件
     */
    void onExitFullScreen(ExitFullScreenEvent event);

    /**
     * 显示app更新弹窗
     *
     * @param isForceUpgrade 是否强制更新
     * @param url            更新的url
     */
    void showUpdateDialog(boolean isForceUpgrade, String url);
}
