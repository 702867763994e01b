/*
 * Ties the cut presenter to the base presenter contract without adding any methods.
 */
package com.lanmerio.funhot.business.publish.cut.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBasePresenter;

public interface CutPresenter extends IYPBasePresenter {
}
