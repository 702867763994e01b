/*
 * Connects the nine view fields of ImageDetailContentItemHolderBinder to views inside a given
 * root, serving the ButterKnife.bind call in its render. The constructor looks each view up by id
 * and assigns it straight into the target's package-visible fields, and unbind clears them again
 * and may run once only.
 */
package com.lanmerio.funhot.business.detail.image.holderbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.multiimage.NineGridImageView;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class ImageDetailContentItemHolderBinder_ViewBinding implements Unbinder {
  private ImageDetailContentItemHolderBinder target;

  @UiThread
  public ImageDetailContentItemHolderBinder_ViewBinding(ImageDetailContentItemHolderBinder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has a different
    // type, naming the field in its message.
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_content_avatar, "field 'mAvatarIV'", CircleImageView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.detail_content_name, "field 'mAuthorName'", TextView.class);
    target.mMoreIV = Utils.findRequiredViewAsType(source, R.id.detail_content_more, "field 'mMoreIV'", ImageView.class);
    target.mShareTV = Utils.findRequiredViewAsType(source, R.id.detail_content_share, "field 'mShareTV'", TextView.class);
    target.mContentDesc = Utils.findRequiredViewAsType(source, R.id.detail_content_des, "field 'mContentDesc'", TextView.class);
    target.mContentImages = Utils.findRequiredViewAsType(source, R.id.item_image_detail_content_images, "field 'mContentImages'", NineGridImageView.class);
    target.mCommentTV = Utils.findRequiredViewAsType(source, R.id.detail_content_comment, "field 'mCommentTV'", TextView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.detail_content_like, "field 'mLikeTV'", TextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.detail_content_time, "field 'mTimeTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDetailContentItemHolderBinder target = this.target;
    // A second unbind finds the target already null and throws; the target reference is dropped
    // before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mAuthorName = null;
    target.mMoreIV = null;
    target.mShareTV = null;
    target.mContentDesc = null;
    target.mContentImages = null;
    target.mCommentTV = null;
    target.mLikeTV = null;
    target.mTimeTV = null;
  }
}
