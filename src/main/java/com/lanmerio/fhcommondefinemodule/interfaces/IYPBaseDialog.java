/*
 * Lets a dialog report which ENYPDialogType it is.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

import com.lanmerio.fhcommondefinemodule.enums.ENYPDialogType;

public interface IYPBaseDialog {
    ENYPDialogType getDialogType();
}
