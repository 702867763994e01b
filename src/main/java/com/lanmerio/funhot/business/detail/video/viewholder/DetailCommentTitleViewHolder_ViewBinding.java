/*
 * Connects DetailCommentTitleViewHolder's count field to its TextView inside a given item view.
 * The constructor fills the field, and unbind clears it.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class DetailCommentTitleViewHolder_ViewBinding implements Unbinder {
    private DetailCommentTitleViewHolder target;

    @UiThread
    public DetailCommentTitleViewHolder_ViewBinding(DetailCommentTitleViewHolder target, View source) {
        this.target = target;

        // The lookup throws if the id is absent from source or is not a TextView, naming the field
        // in the message.
        target.mCommentCountTV = Utils.findRequiredViewAsType(source, R.id.detail_content_comment_count, "field 'mCommentCountTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailCommentTitleViewHolder target = this.target;
        // Once unbind has run, target is null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommentCountTV = null;
    }
}
