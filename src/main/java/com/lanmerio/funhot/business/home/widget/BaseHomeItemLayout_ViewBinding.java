/*
 * Binds and releases BaseHomeItemLayout's view fields: the constructor looks each id up under a
 * source view and stores it in the matching field, and unbind clears them all once.
 * ButterKnife.bind(this, this) in the layout's onFinishInflate resolves to this class with the
 * layout as both target and source, so every listed id must exist among its children.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class BaseHomeItemLayout_ViewBinding implements Unbinder {
  /**
   * The bound layout; null once unbind has run.
   */
  private BaseHomeItemLayout target;

  /**
   * Uses the layout itself as the root searched for ids.
   */
  @UiThread
  public BaseHomeItemLayout_ViewBinding(BaseHomeItemLayout target) {
    this(target, target);
  }

  @UiThread
  public BaseHomeItemLayout_ViewBinding(BaseHomeItemLayout target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when the id is missing, and the
    // AsType form also checks the view's class, so changing an id or widget type in the layout
    // breaks binding here.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.home_common_top_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.home_common_top_nick_time_tv, "field 'tvAuthor'", TextView.class);
    // Plain View fields need no type check, so they use findRequiredView.
    target.dotView = Utils.findRequiredView(source, R.id.home_common_top_dot_view, "field 'dotView'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.home_common_top_time_tv, "field 'tvTime'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.home_common_top_more_img, "field 'imgMore'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.home_common_top_delete_img, "field 'imgDelete'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.home_common_top_title_tv, "field 'tvTitle'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.home_common_bottom_rl, "field 'rlBottom'", RelativeLayout.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.home_common_bottom_share_tv, "field 'tvShare'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.home_common_bottom_comment_tv, "field 'tvComment'", TextView.class);
    target.tvDz = Utils.findRequiredViewAsType(source, R.id.home_common_bottom_dz_tv, "field 'tvDz'", TextView.class);
    target.rlHotComment = Utils.findRequiredViewAsType(source, R.id.home_commone_hot_comment_rl, "field 'rlHotComment'", RelativeLayout.class);
    target.tvThumbs = Utils.findRequiredViewAsType(source, R.id.home_common_hot_comment_thumbs, "field 'tvThumbs'", TextView.class);
    target.imgHotAdvtar = Utils.findRequiredViewAsType(source, R.id.home_common_hot_comment_advtar_img, "field 'imgHotAdvtar'", CircleImageView.class);
    target.tvHotNickname = Utils.findRequiredViewAsType(source, R.id.home_common_hot_comment_nickname_tv, "field 'tvHotNickname'", TextView.class);
    target.tvHotContent = Utils.findRequiredViewAsType(source, R.id.home_common_hot_comment_content_tv, "field 'tvHotContent'", TextView.class);
    target.imgHotContent = Utils.findRequiredViewAsType(source, R.id.home_common_hot_comment_content_img, "field 'imgHotContent'", ImageView.class);
    target.viewGap = Utils.findRequiredView(source, R.id.home_common_gap_view, "field 'viewGap'");
  }

  /**
   * Reading target and nulling the field first makes a second unbind throw IllegalStateException
   * instead of running twice; the layout's fields are then nulled, so bindData after unbind would
   * fail on null views.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseHomeItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvAuthor = null;
    target.dotView = null;
    target.tvTime = null;
    target.imgMore = null;
    target.imgDelete = null;
    target.tvTitle = null;
    target.rlBottom = null;
    target.tvShare = null;
    target.tvComment = null;
    target.tvDz = null;
    target.rlHotComment = null;
    target.tvThumbs = null;
    target.imgHotAdvtar = null;
    target.tvHotNickname = null;
    target.tvHotContent = null;
    target.imgHotContent = null;
    target.viewGap = null;
  }
}
