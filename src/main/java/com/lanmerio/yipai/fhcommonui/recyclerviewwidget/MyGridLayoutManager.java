package com.lanmerio.yipai.fhcommonui.recyclerviewwidget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanmerio.fhbasemodule.utils.LogUtils;

/**
 * Swallows and logs exceptions the same way as LinearLayoutManager, and also reports each call of
 * a(State) to an optional listener.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    private static final String TAG = MyGridLayoutManager.class.getSimpleName();
    /**
     * Null means no listener is told.
     */
    private OnLayoutCompletedListener layoutListener;

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted();
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setOnLayoutCompletedListener(OnLayoutCompletedListener mOnLayoutCompletedListener) {
        this.layoutListener = mOnLayoutCompletedListener;
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public int a(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when super.a throws.
        int ret = 0;
        try {
            ret = super.a(dy, recycler, state);
        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }

    @Override
    public int b(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int ret = 0;
        try {
            ret = super.b(dx, recycler, state);
        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }

    @Override
    public void e(int postion) {
        try {
            super.e(postion);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void b(int positionStart, int itemCount) {
        try {
            super.b(positionStart, itemCount);
        } catch (Exception e) {
            logError(e);
        }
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
     * Not wrapped in try, so an exception from super.a or from the listener propagates. The
     * listener runs only after super.a returns normally.
     */
    @Override
    public void a(RecyclerView.State state) {
        super.a(state);
        if (this.layoutListener != null) {
            layoutListener.onLayoutCompleted();
        }
    }

    private void logError(Exception e) {
        LogUtils.logErrorWithTag(TAG, e.getMessage());
    }

}
