/*
 * Binds HomeWebOneItemLayout.imgOne from home_web_one_img after the BaseHomeWebItemLayout binding
 * has run, throwing if the view is missing or not an ImageView. unbind throws if already called,
 * clears imgOne, then clears the base bindings.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class HomeWebOneItemLayout_ViewBinding extends BaseHomeWebItemLayout_ViewBinding {
  private HomeWebOneItemLayout target;

  @UiThread
  public HomeWebOneItemLayout_ViewBinding(HomeWebOneItemLayout target) {
    this(target, target);
  }

  @UiThread
  public HomeWebOneItemLayout_ViewBinding(HomeWebOneItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.imgOne = Utils.findRequiredViewAsType(source, R.id.home_web_one_img, "field 'imgOne'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeWebOneItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOne = null;

    super.unbind();
  }
}
