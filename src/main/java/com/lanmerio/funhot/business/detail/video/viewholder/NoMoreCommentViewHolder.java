/*
 * Supplies the item_no_more_comment layout as a fixed row: render and onRecycled do nothing, so
 * the row shows only what the layout defines and never calls the listener.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class NoMoreCommentViewHolder implements MultiTypeAdapter.ItemRenderer<CommentItem> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_no_more_comment;
    }

    @Override
    public void render(final CommentItem commentItem, MultiTypeAdapter.ViewHolder holder, int position, final MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
    }

    @Override
    public void onRecycled() {
    }
}
