package com.lanmerio.yipai.fhcommonui.recyclerviewwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanmerio.fhbasemodule.utils.LogUtils;

/**
 * Each override catches any Exception from the base class, logs its message and carries on instead
 * of rethrowing. The int-returning ones then return 0.
 */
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

    /**
     * Unlike the three-argument constructor, orientation is passed to b after super(context).
     */
    public LinearLayoutManager(Context context, int orientation) {
        super(context);
        b(orientation);
    }

    @Override
    public int b(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when super.b throws.
        int ret = 0;
        try {
            ret = super.b(dx, recycler, state);
        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }

    @Override
    public int a(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int ret = 0;
        try {
            ret = super.a(dy, recycler, state);
        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }

    @Override
    public void c(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.c(recycler, state);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Only the message is logged, with no stack trace, and it may be null.
     */
    private void logError(Exception e) {
        LogUtils.logErrorWithTag(TAG, e.getMessage());
    }
}
