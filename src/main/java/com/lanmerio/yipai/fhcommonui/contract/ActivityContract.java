package com.lanmerio.yipai.fhcommonui.contract;

/**
 * The hooks every screen fills in: its layout, its views and listeners, and the page chrome.
 */
public interface ActivityContract {

    int getLayoutId();

    void initView();

    void initListener();

    void registerNetworkReceiver();

    void onLoadingFinished();

    void setResumed(boolean resumed);

    void setPageTitle(int resId);

    void setBackIcon(int resId);
}
