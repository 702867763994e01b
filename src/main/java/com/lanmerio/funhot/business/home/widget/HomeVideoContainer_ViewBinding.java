/*
 * Binds the cover and play images of HomeVideoContainer by id from source, throwing if either is
 * missing or not an ImageView. It has no base binding, so unbind only nulls these two fields.
 * HomeVideoContainer reaches it through ButterKnife.bind in onFinishInflate.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class HomeVideoContainer_ViewBinding implements Unbinder {
  private HomeVideoContainer target;

  @UiThread
  public HomeVideoContainer_ViewBinding(HomeVideoContainer target) {
    this(target, target);
  }

  @UiThread
  public HomeVideoContainer_ViewBinding(HomeVideoContainer target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.home_video_container_cover_img, "field 'imgCover'", ImageView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.home_video_container_play_img, "field 'imgPlay'", ImageView.class);
  }

  /**
   * Subclasses that override unbind must call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeVideoContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.imgPlay = null;
  }
}
