/*
 * Connects ReplyCommentViewHolder's eight view fields to views in a row's hierarchy and later sets
 * them back to null. Every lookup is required and type-checked. A layout that lacks one of these
 * ids, or holds an incompatible view class there, fails when this binding is constructed.
 */
package com.lanmerio.funhot.business.detail.reply.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.widget.SecondCommentWidget;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class ReplyCommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. It is the only link this binding keeps to the
   * renderer.
   */
  private ReplyCommentViewHolder target;

  @UiThread
  public ReplyCommentViewHolder_ViewBinding(ReplyCommentViewHolder target, View source) {
    this.target = target;

    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_name, "field 'mNameTV'", TextView.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_comment_avatar, "field 'mAvatarIV'", CircleImageView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_like, "field 'mLikeTV'", TextView.class);
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_content, "field 'mContentTV'", TextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_time, "field 'mTimeTV'", TextView.class);
    target.mReplyTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_reply, "field 'mReplyTV'", TextView.class);
    // These checks need the view at each id to be a SecondCommentWidget or a CircleImageView, or a
    // subclass; any other class fails the bind.
    target.mSecondCommentWidget = Utils.findRequiredViewAsType(source, R.id.detail_second_comment_widget, "field 'mSecondCommentWidget'", SecondCommentWidget.class);
    target.mContentImageIV = Utils.findRequiredViewAsType(source, R.id.detail_comment_image, "field 'mContentImageIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyCommentViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTV = null;
    target.mAvatarIV = null;
    target.mLikeTV = null;
    target.mContentTV = null;
    target.mTimeTV = null;
    target.mReplyTV = null;
    target.mSecondCommentWidget = null;
    target.mContentImageIV = null;
  }
}
