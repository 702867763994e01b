/*
 * Binds DetailActivity's views to its fields by resource id and wires the avatar's clicks to the
 * activity's onClick. Each lookup fails with an exception naming the field if the view is missing
 * or has a different type. unbind nulls every bound field and removes the avatar listener. It may
 * run only once, because the cleared target marks the bindings as gone.
 */
package com.lanmerio.funhot.business.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.widget.CommentAreaWidget;
import com.lanmerio.funhot.business.main.widget.FullScreenLayout;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DetailActivity target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View avatarView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    target.mCommentRV = Utils.findRequiredViewAsType(source, R.id.video_detail_recycler_view, "field 'mCommentRV'", RecyclerView.class);
    // The avatar is looked up once as a plain View so the same reference can be cast into the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.commonui_page_avatar, "field 'mAvatarIV' and method 'onClick'");
    target.mAvatarIV = Utils.castView(view, R.id.commonui_page_avatar, "field 'mAvatarIV'", CircleImageView.class);
    avatarView = view;
    // The debouncing listener ignores clicks that arrive right after another one, so a fast double
    // tap fires onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.commonui_page_name, "field 'mNameTV'", TextView.class);
    target.mCommentAreaWidget = Utils.findRequiredViewAsType(source, R.id.comment_area_widget, "field 'mCommentAreaWidget'", CommentAreaWidget.class);
    target.flFullScreen = Utils.findRequiredViewAsType(source, R.id.detail_full_screen_container, "field 'flFullScreen'", FullScreenLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // A second unbind throws instead of clearing fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentRV = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mCommentAreaWidget = null;
    target.flFullScreen = null;

    // Detaching the listener drops the view's reference to the activity through the anonymous
    // listener.
    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
