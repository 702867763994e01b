/*
 * Connects CommentAreaWidget's annotated fields to the views of its inflated layout and routes
 * clicks on the picker, delete and mask views to onViewClicked. The constructor looks up each view
 * by id, and ButterKnife's findRequired calls throw if a view is missing or has the wrong type.
 * unbind reverses this by nulling the fields and removing the three click listeners, and it can
 * run only once.
 */
package com.lanmerio.funhot.business.detail.common.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class CommentAreaWidget_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses this to detect a second call.
   */
  private CommentAreaWidget target;

  /**
   * These three views are kept so unbind can remove the click listeners attached here.
   */
  private View picSelectView;
  private View picDeleteView;
  private View maskView;

  @UiThread
  public CommentAreaWidget_ViewBinding(CommentAreaWidget target) {
    // The widget serves as both target and search root, because its layout is inflated into
    // itself.
    this(target, target);
  }

  @UiThread
  public CommentAreaWidget_ViewBinding(final CommentAreaWidget target, View source) {
    this.target = target;

    View view;
    target.mTextArea = Utils.findRequiredViewAsType(source, R.id.comment_text_rl, "field 'mTextArea'", RelativeLayout.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.comment_avatar, "field 'mAvatarIV'", CircleImageView.class);
    target.mContentET = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'mContentET'", EditText.class);
    target.mSendTV = Utils.findRequiredViewAsType(source, R.id.comment_send, "field 'mSendTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment_pic_select, "field 'mPicSelectIV' and method 'onViewClicked'");
    target.mPicSelectIV = Utils.castView(view, R.id.comment_pic_select, "field 'mPicSelectIV'", ImageView.class);
    picSelectView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to onViewClicked,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPicArea = Utils.findRequiredViewAsType(source, R.id.comment_pic_rl, "field 'mPicArea'", RelativeLayout.class);
    target.mPicIV = Utils.findRequiredViewAsType(source, R.id.comment_pic, "field 'mPicIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.comment_pic_delete, "field 'mPicDeleteIV' and method 'onViewClicked'");
    target.mPicDeleteIV = Utils.castView(view, R.id.comment_pic_delete, "field 'mPicDeleteIV'", ImageView.class);
    picDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_mask_view, "field 'mMaskView' and method 'onViewClicked'");
    // The mask is a plain View, so it needs no cast.
    target.mMaskView = view;
    maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTopDividerView = Utils.findRequiredView(source, R.id.comment_top_divider_line, "field 'mTopDividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAreaWidget target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextArea = null;
    target.mAvatarIV = null;
    target.mContentET = null;
    target.mSendTV = null;
    target.mPicSelectIV = null;
    target.mPicArea = null;
    target.mPicIV = null;
    target.mPicDeleteIV = null;
    target.mMaskView = null;
    target.mTopDividerView = null;

    // Detaching the listeners releases the references they hold to the widget.
    picSelectView.setOnClickListener(null);
    picSelectView = null;
    picDeleteView.setOnClickListener(null);
    picDeleteView = null;
    maskView.setOnClickListener(null);
    maskView = null;
  }
}
