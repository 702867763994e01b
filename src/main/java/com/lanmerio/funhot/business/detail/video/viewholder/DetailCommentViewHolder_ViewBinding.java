/*
 * Connects the nine view fields of DetailCommentViewHolder to the views of a comment row and
 * clears them on unbind. The constructor looks up each id in source and checks it against the
 * field's type. unbind drops the holder reference first and then nulls every field, so later reads
 * of those fields return null until the next bind.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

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

public class DetailCommentViewHolder_ViewBinding implements Unbinder {
    private DetailCommentViewHolder target;

    @UiThread
    public DetailCommentViewHolder_ViewBinding(DetailCommentViewHolder target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of another type throws with the field
        // name, so the row view must contain all nine ids.
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_name, "field 'mNameTV'", TextView.class);
        // The avatar must be declared as a CircleImageView in the layout, because the lookup
        // checks against that class.
        target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_comment_avatar, "field 'mAvatarIV'", CircleImageView.class);
        target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_like, "field 'mLikeTV'", TextView.class);
        target.mContentTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_content, "field 'mContentTV'", TextView.class);
        target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_time, "field 'mTimeTV'", TextView.class);
        target.mReplyTV = Utils.findRequiredViewAsType(source, R.id.detail_comment_reply, "field 'mReplyTV'", TextView.class);
        // The reply area must be a SecondCommentWidget, because render calls its setDataShow and
        // setICommentClickListener.
        target.mSecondCommentWidget = Utils.findRequiredViewAsType(source, R.id.detail_second_comment_widget, "field 'mSecondCommentWidget'", SecondCommentWidget.class);
        target.mContentImageIV = Utils.findRequiredViewAsType(source, R.id.detail_comment_image, "field 'mContentImageIV'", ImageView.class);
        target.mCommentHot = Utils.findRequiredViewAsType(source, R.id.detail_comment_hot, "field 'mCommentHot'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailCommentViewHolder target = this.target;
        // Clearing target on the first call makes any repeated unbind throw here.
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
        target.mCommentHot = null;
    }
}
