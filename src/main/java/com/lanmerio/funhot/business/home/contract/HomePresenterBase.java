package com.lanmerio.funhot.business.home.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBasePresenter;

/**
 * <p>Description:主界面抽象</p>
 */

public interface HomePresenterBase extends IYPBasePresenter {

}
