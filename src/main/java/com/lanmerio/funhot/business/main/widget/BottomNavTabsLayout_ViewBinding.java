/*
 * Binds BottomNavTabsLayout's annotated fields to the views under a source view and clears them
 * again on unbind. The one-argument constructor uses the layout itself as the source, the form
 * used when a view binds to itself.
 */
package com.lanmerio.funhot.business.main.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class BottomNavTabsLayout_ViewBinding implements Unbinder {
  /**
   * Holds the layout until unbind; a null here marks the bindings as cleared.
   */
  private BottomNavTabsLayout target;

  @UiThread
  public BottomNavTabsLayout_ViewBinding(BottomNavTabsLayout target) {
    this(target, target);
  }

  @UiThread
  public BottomNavTabsLayout_ViewBinding(BottomNavTabsLayout target, View source) {
    this.target = target;

    // If an id is missing from the source or has the wrong view type, the lookup fails with an
    // exception naming the field.
    target.homeItemArea = Utils.findRequiredViewAsType(source, R.id.main_nav_item_home_area, "field 'homeItemArea'", RelativeLayout.class);
    target.homeItemTV = Utils.findRequiredViewAsType(source, R.id.main_nav_item_home, "field 'homeItemTV'", TextView.class);
    target.mHomeItemBottomLine = Utils.findRequiredViewAsType(source, R.id.main_nav_item_home_bottom_line, "field 'mHomeItemBottomLine'", ImageView.class);
    target.meItemArea = Utils.findRequiredViewAsType(source, R.id.main_nav_item_me_area, "field 'meItemArea'", RelativeLayout.class);
    target.meItemTV = Utils.findRequiredViewAsType(source, R.id.main_nav_item_me, "field 'meItemTV'", TextView.class);
    // This lookup has no type argument because meRedpoint is declared as a plain View.
    target.meRedpoint = Utils.findRequiredView(source, R.id.main_nav_item_me_redpoint, "field 'meRedpoint'");
    target.mMeItemBottomLine = Utils.findRequiredViewAsType(source, R.id.main_nav_item_me_bottom_line, "field 'mMeItemBottomLine'", ImageView.class);
    target.publishItemIV = Utils.findRequiredViewAsType(source, R.id.main_nav_item_publish, "field 'publishItemIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomNavTabsLayout target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the layout's view fields are null, which is what the layout's null checks on
    // meRedpoint and its labels guard against.
    target.homeItemArea = null;
    target.homeItemTV = null;
    target.mHomeItemBottomLine = null;
    target.meItemArea = null;
    target.meItemTV = null;
    target.meRedpoint = null;
    target.mMeItemBottomLine = null;
    target.publishItemIV = null;
  }
}
