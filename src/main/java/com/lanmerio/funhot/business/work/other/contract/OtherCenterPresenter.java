/*
 * Contract the activity uses to attach, feed and release its list presenter.
 */
package com.lanmerio.funhot.business.work.other.contract;

import com.lanmerio.funhot.business.home.contract.HomeViewDelegate;

public interface OtherCenterPresenter extends HomeViewDelegate {
    void release();

    /**
     * Attaching also starts the first load, so the view must be ready to receive items.
     */
    void attachView(OtherCenterView view, String memberId);
}
