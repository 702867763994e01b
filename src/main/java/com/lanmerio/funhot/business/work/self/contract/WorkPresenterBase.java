/*
 * Adds nothing to the base presenter interface; the works presenter implements it to take on that
 * shared lifecycle.
 */
package com.lanmerio.funhot.business.work.self.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBasePresenter;

public interface WorkPresenterBase extends IYPBasePresenter {
     
}
