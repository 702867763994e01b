/*
 * Fills a ChooseVideoAdapter.MViewHolder's duration text, thumbnail image and mask view from its
 * item view, and clears those fields again later. Each lookup is by id and fails with an exception
 * naming the field when the view is missing or, for the two typed ones, of the wrong class.
 */
package com.lanmerio.funhot.business.publish.choosevideo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class ChooseVideoAdapter$MViewHolder_ViewBinding implements Unbinder {
  private ChooseVideoAdapter.MViewHolder target;

  @UiThread
  public ChooseVideoAdapter$MViewHolder_ViewBinding(ChooseVideoAdapter.MViewHolder target,
      View source) {
    this.target = target;

    target.duration = Utils.findRequiredViewAsType(source, R.id.txt_item_choose_duration, "field 'duration'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img_item_choose_video, "field 'img'", ImageView.class);
    target.maskView = Utils.findRequiredView(source, R.id.choose_video_item_mask_view, "field 'maskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseVideoAdapter.MViewHolder target = this.target;
    // Unbinding works once: the first call nulls target, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duration = null;
    target.img = null;
    target.maskView = null;
  }
}
