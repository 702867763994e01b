/*
 * Lets the screen attach itself to its presenter and request a fresh load.
 */
package com.lanmerio.funhot.business.me.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPViewDelegate;

public interface MeViewDelegate extends IYPViewDelegate{
    void attachView(MeView view);
    void refresh();
}
