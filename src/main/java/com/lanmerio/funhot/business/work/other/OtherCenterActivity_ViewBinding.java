/*
 * Binds the activity's four view fields by resource id, searching the window's decor view unless
 * another root view is given. Each lookup requires the view to exist, with the stated type where
 * one is given. unbind clears the fields and may run only once per binding.
 */
package com.lanmerio.funhot.business.work.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.widget.FullScreenLayout;

public class OtherCenterActivity_ViewBinding implements Unbinder {
  private OtherCenterActivity activity;

  @UiThread
  public OtherCenterActivity_ViewBinding(OtherCenterActivity activity) {
    // Defaults the search root to the whole window, so the layout must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public OtherCenterActivity_ViewBinding(OtherCenterActivity activity, View source) {
    this.activity = activity;

    // The quoted field names appear in the failure message when a view is missing or has the wrong
    // type.
    activity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.other_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.other_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.titleLine = Utils.findRequiredView(source, R.id.commonui_page_bottom_line, "field 'titleLine'");
    activity.flFullScreen = Utils.findRequiredViewAsType(source, R.id.other_full_screen_container, "field 'flFullScreen'", FullScreenLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    OtherCenterActivity activity = this.activity;
    // A second unbind finds the reference already cleared and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes any repeat call fail before the fields are touched.
    this.activity = null;

    activity.mSwipeRefreshLayout = null;
    activity.mRecyclerView = null;
    activity.titleLine = null;
    activity.flFullScreen = null;
  }
}
