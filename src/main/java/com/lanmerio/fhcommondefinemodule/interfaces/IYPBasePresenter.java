/*
 * Base contract presenters extend: a PresenterType tag, an init taking no Context that reports
 * success, and unInit.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

import com.lanmerio.fhcommondefinemodule.enums.PresenterType;

public interface IYPBasePresenter {

    PresenterType getPresenterType();

    /**
     * 当Presenter的所有工作参数设定完毕后调用此方法
     * @return 返回操作成功 or 失败
     */
    boolean init();


    /**
     * 当Presenter完成使用后调用此方法
     */
    void unInit();
}
