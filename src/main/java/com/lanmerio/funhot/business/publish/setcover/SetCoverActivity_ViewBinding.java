/*
 * Connects the four view fields of SetCoverActivity to views found by id, using Butter Knife. The
 * one-argument constructor searches the activity window's decor view; the two-argument one
 * searches the given root. There, findRequiredViewAsType throws if a view is missing or has the
 * wrong type. unbind clears the same four fields.
 */
package com.lanmerio.funhot.business.publish.setcover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class SetCoverActivity_ViewBinding implements Unbinder {
  private SetCoverActivity target;

  @UiThread
  public SetCoverActivity_ViewBinding(SetCoverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetCoverActivity_ViewBinding(SetCoverActivity target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.show_selected_cover_img, "field 'imgCover'", ImageView.class);
    target.recyCoverList = Utils.findRequiredViewAsType(source, R.id.set_cover_recyclerview, "field 'recyCoverList'", RecyclerView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.set_cover_back_img, "field 'imgBack'", ImageView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.set_cover_complete_tv, "field 'tvComplete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetCoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // unbind works only once: it drops the target first, so a second call throws
    // IllegalStateException.
    this.target = null;

    target.imgCover = null;
    target.recyCoverList = null;
    target.imgBack = null;
    target.tvComplete = null;
  }
}
