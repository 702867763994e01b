/*
 * Finds each of the item layout's nine child views by id, checks its type, and stores it in the
 * matching field of VideoDetailItemLayout. unbind clears all nine. The one-argument constructor
 * searches inside the target view itself.
 */
package com.lanmerio.funhot.business.detail.video.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class VideoDetailItemLayout_ViewBinding implements Unbinder {
  private VideoDetailItemLayout target;

  @UiThread
  public VideoDetailItemLayout_ViewBinding(VideoDetailItemLayout target) {
    this(target, target);
  }

  @UiThread
  public VideoDetailItemLayout_ViewBinding(VideoDetailItemLayout target, View source) {
    // The target is kept so unbind can clear the same fields later.
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field. The container must be a VideoDetailContainer and the avatar a CircleImageView.
    target.deatilContainer = Utils.findRequiredViewAsType(source, R.id.detail_video_container_rl, "field 'deatilContainer'", VideoDetailContainer.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_content_avatar, "field 'mAvatarIV'", CircleImageView.class);
    target.mMoreIV = Utils.findRequiredViewAsType(source, R.id.detail_content_more, "field 'mMoreIV'", ImageView.class);
    target.mShareTV = Utils.findRequiredViewAsType(source, R.id.detail_content_share, "field 'mShareTV'", TextView.class);
    target.mCommentTV = Utils.findRequiredViewAsType(source, R.id.detail_content_comment, "field 'mCommentTV'", TextView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.detail_content_like, "field 'mLikeTV'", TextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.detail_content_time, "field 'mTimeTV'", TextView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.detail_content_name, "field 'mNameTV'", TextView.class);
    target.mDesTV = Utils.findRequiredViewAsType(source, R.id.detail_content_des, "field 'mDesTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailItemLayout target = this.target;
    // A second unbind throws because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the layout's references to these views, so its getters return null
    // from here on.
    target.deatilContainer = null;
    target.mAvatarIV = null;
    target.mMoreIV = null;
    target.mShareTV = null;
    target.mCommentTV = null;
    target.mLikeTV = null;
    target.mTimeTV = null;
    target.mNameTV = null;
    target.mDesTV = null;
  }
}
