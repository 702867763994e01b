/*
 * Fills SecondCommentWidget's three TextView fields from its layout and sends clicks on the total
 * label to onMoreReplyClick. unbind clears those fields and the listener, and throws if called a
 * second time.
 */
package com.lanmerio.funhot.business.detail.common.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class SecondCommentWidget_ViewBinding implements Unbinder {
  private SecondCommentWidget target;

  /**
   * Kept so unbind can detach the click listener set here.
   */
  private View commentTotalView;

  @UiThread
  public SecondCommentWidget_ViewBinding(SecondCommentWidget target) {
    // The widget is both target and lookup root, because its layout is inflated into itself.
    this(target, target);
  }

  @UiThread
  public SecondCommentWidget_ViewBinding(final SecondCommentWidget target, View source) {
    this.target = target;

    View view;
    target.mComment1TV = Utils.findRequiredViewAsType(source, R.id.detail_second_comment_1_tv, "field 'mComment1TV'", TextView.class);
    target.mComment2TV = Utils.findRequiredViewAsType(source, R.id.detail_second_comment_2_tv, "field 'mComment2TV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_second_comment_total_tv, "field 'mCommentTotalTV' and method 'onMoreReplyClick'");
    target.mCommentTotalTV = Utils.castView(view, R.id.detail_second_comment_total_tv, "field 'mCommentTotalTV'", TextView.class);
    commentTotalView = view;
    // This click goes straight to onMoreReplyClick without checking replyMode, unlike the
    // widget-wide listener set in initView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreReplyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondCommentWidget target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mComment1TV = null;
    target.mComment2TV = null;
    target.mCommentTotalTV = null;

    // Removing the listener drops the reference it holds to the widget.
    commentTotalView.setOnClickListener(null);
    commentTotalView = null;
  }
}
