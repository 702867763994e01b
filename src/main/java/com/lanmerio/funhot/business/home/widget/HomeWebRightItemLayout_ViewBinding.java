/*
 * Binds and clears the imgRight field of HomeWebRightItemLayout. The constructor lets the base
 * binding handle inherited views, then looks up home_web_right_img and fails if the view is absent
 * or not an ImageView. unbind clears the field once and throws if called again.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class HomeWebRightItemLayout_ViewBinding extends BaseHomeWebItemLayout_ViewBinding {
  private HomeWebRightItemLayout target;

  @UiThread
  public HomeWebRightItemLayout_ViewBinding(HomeWebRightItemLayout target) {
    // The layout itself is the root searched for views.
    this(target, target);
  }

  @UiThread
  public HomeWebRightItemLayout_ViewBinding(HomeWebRightItemLayout target, View source) {
    super(target, source);
    this.target = target;

    target.imgRight = Utils.findRequiredViewAsType(source, R.id.home_web_right_img, "field 'imgRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeWebRightItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgRight = null;

    super.unbind();
  }
}
