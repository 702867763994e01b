/*
 * Renders the header row above a comment list as a single text line, either a bare comment label
 * or a label with a count. Each render first binds the view field to the holder's item view, then
 * picks the text from the item's comment count.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class DetailCommentTitleViewHolder implements MultiTypeAdapter.ItemRenderer<CommentItem> {

    @BindView(R.id.detail_content_comment_count)
    TextView mCommentCountTV;

    @Override
    public int getLayoutRes() {
        return R.layout.item_detail_comment_title;
    }

    @Override
    public void render(final CommentItem commentItem, MultiTypeAdapter.ViewHolder holder, int position, final MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
        // ButterKnife.bind runs the matching _ViewBinding constructor, so mCommentCountTV points
        // at this row's TextView before it is written.
        ButterKnife.bind(this, holder.itemView);
        Context context = AppContext.getContext();

        int commentCount = commentItem.getCommentCount();
        // A count of 0 shows the bare R.string.comment label; any other count, for example 12, is
        // formatted into R.string.comment_count.
        if (commentCount == 0) {
            mCommentCountTV.setText(context.getString(R.string.comment));
        } else {
            mCommentCountTV.setText(context.getString(R.string.comment_count, commentCount));
        }
    }

    @Override
    public void onRecycled() {
    }
}
