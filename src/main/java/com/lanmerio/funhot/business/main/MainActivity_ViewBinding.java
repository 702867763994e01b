/*
 * Binds MainActivity's bottomNavTabsLayout and flFullScreen to the views with their ids under a
 * source view, which is the window's decor view by default. unbind clears both fields and the
 * stored target, and throws if it is called a second time.
 */
package com.lanmerio.funhot.business.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.widget.BottomNavTabsLayout;
import com.lanmerio.funhot.business.main.widget.FullScreenLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent under source or the view has
    // another type.
    target.bottomNavTabsLayout = Utils.findRequiredViewAsType(source, R.id.main_bottom_nav_tab_layout, "field 'bottomNavTabsLayout'", BottomNavTabsLayout.class);
    target.flFullScreen = Utils.findRequiredViewAsType(source, R.id.main_full_screen_container, "field 'flFullScreen'", FullScreenLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    target.bottomNavTabsLayout = null;
    target.flFullScreen = null;
  }
}
