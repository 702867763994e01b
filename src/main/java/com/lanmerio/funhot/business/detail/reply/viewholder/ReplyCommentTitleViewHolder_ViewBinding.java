/*
 * Fills the title renderer's three view fields from a row's view hierarchy and clears them again
 * on unbind. A missing id, or a view of the wrong type, makes the lookups fail at construction
 * instead of leaving a field null.
 */
package com.lanmerio.funhot.business.detail.reply.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class ReplyCommentTitleViewHolder_ViewBinding implements Unbinder {
  private ReplyCommentTitleViewHolder target;

  @UiThread
  public ReplyCommentTitleViewHolder_ViewBinding(ReplyCommentTitleViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the failure message when the id is missing.
    target.mTopLineV = Utils.findRequiredView(source, R.id.detail_content_top_line, "field 'mTopLineV'");
    target.mCommentCountTV = Utils.findRequiredViewAsType(source, R.id.detail_content_comment_count, "field 'mCommentCountTV'", TextView.class);
    target.mBottomDivider = Utils.findRequiredView(source, R.id.detail_content_comment_divider, "field 'mBottomDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyCommentTitleViewHolder target = this.target;
    // Unbinding works only once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLineV = null;
    target.mCommentCountTV = null;
    target.mBottomDivider = null;
  }
}
