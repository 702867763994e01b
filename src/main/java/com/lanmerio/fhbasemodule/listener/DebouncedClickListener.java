/*
 * Drops clicks that come within 500 ms of the previous click and passes the rest to onSafeClick.
 */
package com.lanmerio.fhbasemodule.listener;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final int CLICK_INTERVAL_MS = 500; // 过滤500ms内的重复点击
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= CLICK_INTERVAL_MS) {
            onSafeClick(v);
        }
        // Set even for dropped clicks, so taps at 0, 400 and 800 ms fire only once.
        lastClickTime = System.currentTimeMillis();
    }

    protected abstract void onSafeClick(View v);
}
