package com.lanmerio.fhcommondefinemodule.interfaces;

import android.content.Context;

/**
 * Views get their delegate at init, which is an empty marker interface.
 */
public interface IYPBaseView {

    /**
     * 当View的所有工作参数设定完毕后调用此方法
     * @return 返回操作成功 or 失败
     */
    boolean init(IYPViewDelegate delegate);


    /**
     * 当View完成使用后调用此方法
     */
    void unInit();


    /**
     * 获取View的上下文
     */
    Context getViewContext();

}
