/*
 * Binds and clears the three thumbnail fields of HomeWebThreeItemLayout. The constructor lets the
 * base binding handle inherited views first. It then looks up the left, center and right image
 * views by id, and each lookup fails if its view is absent or not an ImageView.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class HomeWebThreeItemLayout_ViewBinding extends BaseHomeWebItemLayout_ViewBinding {
  private HomeWebThreeItemLayout target;

  @UiThread
  public HomeWebThreeItemLayout_ViewBinding(HomeWebThreeItemLayout target) {
    // The layout itself is the root searched for views.
    this(target, target);
  }

  @UiThread
  public HomeWebThreeItemLayout_ViewBinding(HomeWebThreeItemLayout target, View source) {
    super(target, source);
    this.target = target;

    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.home_web_three_left_img, "field 'imgLeft'", ImageView.class);
    target.imgCenter = Utils.findRequiredViewAsType(source, R.id.home_web_three_center_img, "field 'imgCenter'", ImageView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.home_web_three_right_img, "field 'imgRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeWebThreeItemLayout target = this.target;
    // A second unbind throws, because the first one cleared target; the fields are nulled before
    // the base binding clears its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.imgCenter = null;
    target.imgRight = null;

    super.unbind();
  }
}
