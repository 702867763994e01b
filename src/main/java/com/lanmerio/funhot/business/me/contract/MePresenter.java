/*
 * Declares the two loads a presenter for this screen performs: member profile and new-message
 * state.
 */
package com.lanmerio.funhot.business.me.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBasePresenter;

public interface MePresenter extends IYPBasePresenter{
    void loadUserInfo();
    void loadNewMessage();
}
