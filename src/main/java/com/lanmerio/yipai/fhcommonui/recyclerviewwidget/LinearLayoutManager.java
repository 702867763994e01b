/*
 * A linear layout manager that wraps scrolling and layout passes in try/catch blocks. When one of
 * them throws, it logs the exception message under the class tag instead of passing the exception
 * on. A scroll that throws reports 0 pixels scrolled.
 */
package com.lanmerio.yipai.fhcommonui.recyclerviewwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanmerio.fhbasemodule.utils.LogUtils;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    private static final String TAG = LinearLayoutManager.class.getSimpleName();
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManager(Context context, int orientation) {
        // reverseLayout keeps the default of super(context); only the orientation is changed
        // afterwards.
        super(context);
        setOrientation(orientation);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when super.scrollHorizontallyBy throws.
        int ret = 0;
        try {
            ret = super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when super.scrollVerticallyBy throws, so RecyclerView treats it as no movement.
        int ret = 0;
        try {
            ret = super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When this throws, the layout pass stops partway, and the exception is only logged.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception e) {
        // Only the message is logged, without the stack trace, and it may be null.
        LogUtils.logErrorWithTag(TAG, e.getMessage());
    }
}
