/*
 * Wires the three views of HomeLinkItemLayout. After the base binding runs, home_link_ll,
 * home_link_img and home_link_tv are each looked up in source and cast to their field's type,
 * throwing if any is missing. unbind nulls the three fields, then lets the base class clear its
 * own.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class HomeLinkItemLayout_ViewBinding extends BaseHomeItemLayout_ViewBinding {
  private HomeLinkItemLayout target;

  @UiThread
  public HomeLinkItemLayout_ViewBinding(HomeLinkItemLayout target) {
    this(target, target);
  }

  @UiThread
  public HomeLinkItemLayout_ViewBinding(HomeLinkItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.llLink = Utils.findRequiredViewAsType(source, R.id.home_link_ll, "field 'llLink'", LinearLayout.class);
    target.imgLink = Utils.findRequiredViewAsType(source, R.id.home_link_img, "field 'imgLink'", ImageView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.home_link_tv, "field 'tvLink'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeLinkItemLayout target = this.target;
    // Stops a second unbind before the field clearing below is reached with a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llLink = null;
    target.imgLink = null;
    target.tvLink = null;

    super.unbind();
  }
}
