/*
 * Binds the title, bottom line, list and comment widget of ReplyCommentActivity to its fields by
 * view id, and wires the back button to onViewClicked through a debouncing click listener. unbind
 * nulls those fields and detaches the listener; it may run only once.
 */
package com.lanmerio.funhot.business.detail.reply;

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

public class ReplyCommentActivity_ViewBinding implements Unbinder {
  private ReplyCommentActivity target;

  private View backView;

  @UiThread
  public ReplyCommentActivity_ViewBinding(ReplyCommentActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplyCommentActivity_ViewBinding(final ReplyCommentActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.commonui_page_tile_tv, "field 'mTitleTV'", TextView.class);
    target.mPageBottomLineV = Utils.findRequiredView(source, R.id.commonui_page_bottom_line, "field 'mPageBottomLineV'");
    target.mCommentRV = Utils.findRequiredViewAsType(source, R.id.detail_comment_recycler_view, "field 'mCommentRV'", RecyclerView.class);
    target.mCommentAreaWidget = Utils.findRequiredViewAsType(source, R.id.comment_area_widget, "field 'mCommentAreaWidget'", CommentAreaWidget.class);
    // The description string is used in the error raised when the back view is missing.
    view = Utils.findRequiredView(source, R.id.commonui_page_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyCommentActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTV = null;
    target.mPageBottomLineV = null;
    target.mCommentRV = null;
    target.mCommentAreaWidget = null;

    // Removing the listener stops the back view from keeping a reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
