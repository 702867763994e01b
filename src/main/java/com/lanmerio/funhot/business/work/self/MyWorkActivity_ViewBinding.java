/*
 * Looks up the activity's four bound views by id and stores them in its fields, then clears them
 * on unbind.
 */
package com.lanmerio.funhot.business.work.self;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.widget.FullScreenLayout;

public class MyWorkActivity_ViewBinding implements Unbinder {
  private MyWorkActivity target;

  @UiThread
  public MyWorkActivity_ViewBinding(MyWorkActivity target) {
    // With no explicit source, the window's decor view is searched, which covers every view in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWorkActivity_ViewBinding(MyWorkActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing, and the typed ones also throw when the view is of
    // another class. titleLine is fetched as a plain View.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mywork_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mywork_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.titleLine = Utils.findRequiredView(source, R.id.commonui_page_bottom_line, "field 'titleLine'");
    target.flFullScreen = Utils.findRequiredViewAsType(source, R.id.mywork_full_screen_container, "field 'flFullScreen'", FullScreenLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWorkActivity target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.titleLine = null;
    target.flFullScreen = null;
  }
}
