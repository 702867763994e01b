/*
 * Binds the three home views into a HomeFragment from a root view and clears them again. The
 * constructor looks up each view by id and type and assigns it to the fragment's field, and unbind
 * sets those fields back to null.
 */
package com.lanmerio.funhot.business.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a missing view or a view of the wrong type fails here
        // instead of leaving the field null. The string names the field in that failure.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.imgDefault = Utils.findRequiredViewAsType(source, R.id.home_deafult_img, "field 'imgDefault'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind throws, because the first one clears target. The target is cleared
        // before the fields, so afterwards the binding no longer refers to the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.imgDefault = null;
    }
}
