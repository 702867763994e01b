/*
 * A grid layout manager that wraps scrolling, scroll-to-position and layout passes in try/catch
 * blocks. When one of them throws, it logs the exception message instead of passing the exception
 * on. It also calls an optional listener after each completed layout, which lets a caller act once
 * the children are placed. A scroll that throws reports 0 pixels scrolled, so RecyclerView sees no
 * movement.
 */
package com.lanmerio.yipai.fhcommonui.recyclerviewwidget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanmerio.fhbasemodule.utils.LogUtils;

public class MyGridLayoutManager extends GridLayoutManager {
    private static final String TAG = MyGridLayoutManager.class.getSimpleName();
    /**
     * Null until setOnLayoutCompletedListener is called. Each call replaces the earlier listener,
     * and passing null removes it.
     */
    private OnLayoutCompletedListener layoutListener;

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted();
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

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
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when super.scrollVerticallyBy throws.
        int ret = 0;
        try {
            ret = super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            logError(e);
        }

        return ret;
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
    public void scrollToPosition(int postion) {
        // When this throws, no scroll is applied and the failure is only logged.
        try {
            super.scrollToPosition(postion);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void scrollToPositionWithOffset(int positionStart, int itemCount) {
        try {
            // The second argument is passed to super as its second parameter, which the support
            // library treats as the offset from the start edge in pixels.
            super.scrollToPositionWithOffset(positionStart, itemCount);
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When this throws, the layout pass stops partway, and the exception is only logged.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Not wrapped in try, so an exception from super.onLayoutCompleted or from the listener propagates. The
     * listener runs only after super.onLayoutCompleted returns normally.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (this.layoutListener != null) {
            layoutListener.onLayoutCompleted();
        }
    }

    private void logError(Exception e) {
        // Only the message is logged under the class tag, without the stack trace, and it may be
        // null.
        LogUtils.logErrorWithTag(TAG, e.getMessage());
    }

}
