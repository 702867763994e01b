/*
 * Marker interface that joins the base presenter contract for this screen.
 */
package com.lanmerio.funhot.business.work.other.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBasePresenter;

public interface OtherCenterBasePresenter extends IYPBasePresenter {
}
