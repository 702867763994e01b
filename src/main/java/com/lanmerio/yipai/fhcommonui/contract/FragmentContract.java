package com.lanmerio.yipai.fhcommonui.contract;

/**
 * The hooks every fragment fills in: its layout, its views and listeners.
 */
public interface FragmentContract {

    int getLayoutId();

    void initView();

    void initListener();
}
