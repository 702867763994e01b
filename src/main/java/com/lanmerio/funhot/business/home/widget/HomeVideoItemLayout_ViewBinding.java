/*
 * Fills HomeVideoItemLayout.rlContainer. The super constructor binds the base-class views first.
 * Then home_video_container is looked up and cast to HomeVideoContainer, throwing if it is absent.
 * unbind nulls the field before the base class clears its own.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class HomeVideoItemLayout_ViewBinding extends BaseHomeItemLayout_ViewBinding {
  private HomeVideoItemLayout target;

  @UiThread
  public HomeVideoItemLayout_ViewBinding(HomeVideoItemLayout target) {
    this(target, target);
  }

  @UiThread
  public HomeVideoItemLayout_ViewBinding(HomeVideoItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.home_video_container, "field 'rlContainer'", HomeVideoContainer.class);
  }

  @Override
  public void unbind() {
    HomeVideoItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContainer = null;

    super.unbind();
  }
}
