/*
 * Connects ReplyContentViewHolder's nine view fields to views in a row's hierarchy and clears them
 * again on unbind. Each lookup is required and checks the view's type. A missing id, or a view of
 * an incompatible class, fails construction rather than leaving a field null.
 */
package com.lanmerio.funhot.business.detail.reply.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.widget.SecondCommentWidget;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class ReplyContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the renderer from construction until unbind. A null value marks the binding as already
   * cleared.
   */
  private ReplyContentViewHolder target;

  @UiThread
  public ReplyContentViewHolder_ViewBinding(ReplyContentViewHolder target, View source) {
    this.target = target;

    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_name, "field 'mNameTV'", TextView.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_comment_avatar, "field 'mAvatarIV'", CircleImageView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_like, "field 'mLikeTV'", TextView.class);
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_content, "field 'mContentTV'", TextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_time, "field 'mTimeTV'", TextView.class);
    target.mReplyTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_reply, "field 'mReplyTV'", TextView.class);
    target.mSecondCommentWidget = Utils.findRequiredViewAsType(source, R.id.detail_second_comment_widget, "field 'mSecondCommentWidget'", SecondCommentWidget.class);
    target.mContentImageIV = Utils.findRequiredViewAsType(source, R.id.detail_comment_image, "field 'mContentImageIV'", ImageView.class);
    // mRootRL is the one field this binding fills beyond what ReplyCommentViewHolder_ViewBinding
    // fills. The view at item_comment_area must be a RelativeLayout or a subclass.
    target.mRootRL = Utils.findRequiredViewAsType(source, R.id.item_comment_area, "field 'mRootRL'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyContentViewHolder target = this.target;
    // Clearing works only once: a repeated unbind finds target null and throws
    // IllegalStateException.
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
    // After this, every bound field on the renderer is null until it is bound again.
    target.mRootRL = null;
  }
}
