/*
 * Contract the works screen uses to bind and unbind its presenter, on top of the home item
 * delegate callbacks.
 */
package com.lanmerio.funhot.business.work.self.contract;

import com.lanmerio.funhot.business.home.contract.HomeViewDelegate;

public interface WorkPresenter extends HomeViewDelegate {
    void detach();

    void attach(WorkView view);
}
