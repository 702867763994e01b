/*
 * Declares the callbacks through which a presenter pushes the member profile, the red-dot state or
 * the logged-out state into the screen.
 */
package com.lanmerio.funhot.business.me.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseView;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

public interface MeView extends IYPBaseView{
    void showUserInfo(MemberInfoModel userInfo);
    void showMessageRedDot(boolean isShow);
    void showNotLogin();
}
