/*
 * Finds the cover image view by id, assigns it to the container's imgCover field, and clears that
 * field on unbind.
 */
package com.lanmerio.funhot.business.detail.video.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class VideoDetailContainer_ViewBinding implements Unbinder {
  private VideoDetailContainer target;

  @UiThread
  public VideoDetailContainer_ViewBinding(VideoDetailContainer target) {
    this(target, target);
  }

  @UiThread
  public VideoDetailContainer_ViewBinding(VideoDetailContainer target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not an ImageView.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.deatil_video_container_cover_img, "field 'imgCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailContainer target = this.target;
    // Unbinding works once; the target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
  }
}
