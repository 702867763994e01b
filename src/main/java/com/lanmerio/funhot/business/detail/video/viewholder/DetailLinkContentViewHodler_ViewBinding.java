/*
 * Connects the eleven view fields of DetailLinkContentViewHodler to the views of a link row and
 * clears them again on unbind. The constructor looks up each id in source and checks its view
 * type; unbind releases the holder and then nulls every field.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class DetailLinkContentViewHodler_ViewBinding implements Unbinder {
    private DetailLinkContentViewHodler target;

    @UiThread
    public DetailLinkContentViewHodler_ViewBinding(DetailLinkContentViewHodler target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of another type throws with the field
        // name, so the row view must hold all eleven ids.
        target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_content_avatar, "field 'mAvatarIV'", CircleImageView.class);
        target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.detail_content_name, "field 'mAuthorName'", TextView.class);
        target.mMoreIV = Utils.findRequiredViewAsType(source, R.id.detail_content_more, "field 'mMoreIV'", ImageView.class);
        target.mShareTV = Utils.findRequiredViewAsType(source, R.id.detail_content_share, "field 'mShareTV'", TextView.class);
        // mContentDesc must be present in the layout even though render always hides it.
        target.mContentDesc = Utils.findRequiredViewAsType(source, R.id.detail_content_des, "field 'mContentDesc'", TextView.class);
        // The link block is checked against LinearLayout, so the view with that id must be a
        // LinearLayout or one of its subclasses.
        target.mLinkLL = Utils.findRequiredViewAsType(source, R.id.detial_link_ll, "field 'mLinkLL'", LinearLayout.class);
        target.mLinkImg = Utils.findRequiredViewAsType(source, R.id.detail_link_img, "field 'mLinkImg'", ImageView.class);
        target.mLinkTV = Utils.findRequiredViewAsType(source, R.id.detail_link_tv, "field 'mLinkTV'", TextView.class);
        target.mCommentTV = Utils.findRequiredViewAsType(source, R.id.detail_content_comment, "field 'mCommentTV'", TextView.class);
        target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.detail_content_like, "field 'mLikeTV'", TextView.class);
        target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.detail_content_time, "field 'mTimeTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailLinkContentViewHodler target = this.target;
        // Clearing target on the first call makes any repeated unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarIV = null;
        target.mAuthorName = null;
        target.mMoreIV = null;
        target.mShareTV = null;
        target.mContentDesc = null;
        target.mLinkLL = null;
        target.mLinkImg = null;
        target.mLinkTV = null;
        target.mCommentTV = null;
        target.mLikeTV = null;
        target.mTimeTV = null;
    }
}
