/*
 * Declares the single callback a panel fires when its confirm or cancel area is clicked.
 */
package com.lanmerio.funhot.business.publish.video.edit;

public interface OnSureOrCancelListener {
     void onSureOrCancel();
}
