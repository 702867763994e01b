/*
 * Base contract every manager extends: a ManagerType tag, init taking the application Context and
 * reporting success, and unInit.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

import android.content.Context;

import com.lanmerio.fhcommondefinemodule.enums.ManagerType;

public interface IYPBaseManager {

    ManagerType getManagerType();

    /**
     * 当Manager的所有工作参数设定完毕后调用此方法
     * @return 返回操作成功 or 失败
     */
    boolean init(Context applicationContext);

    /**
     * 操作完成后调用此方法
     */
    void unInit();
}
