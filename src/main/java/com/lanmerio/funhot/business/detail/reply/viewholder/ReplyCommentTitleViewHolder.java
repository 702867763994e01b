/*
 * Renders the fixed heading row of the reply list. Each render rebinds the view fields to the
 * row's layout and then applies the same text, color, size, visibility and margins. Nothing is
 * read from the CommentItem or the position, so every title row looks the same.
 */
package com.lanmerio.funhot.business.detail.reply.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

/**
 * The renderer object owns the view fields, so they always point at the row it rendered most
 * recently.
 */
public class ReplyCommentTitleViewHolder implements MultiTypeAdapter.ItemRenderer<CommentItem> {


    @BindView(R.id.detail_content_top_line)
    View mTopLineV;

    @BindView(R.id.detail_content_comment_count)
    TextView mCommentCountTV;

    @BindView(R.id.detail_content_comment_divider)
    View mBottomDivider;

    @Override
    public int getLayoutRes() {
        return R.layout.item_detail_comment_title;
    }


    /**
     * Render adds no listeners, so there is nothing to undo here.
     */
    @Override
    public void onRecycled() {

    }


    @Override
    public void render(CommentItem data, MultiTypeAdapter.ViewHolder holder, int position, MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
        final View itemView = holder.itemView;
        // Binding runs on every render because the fields belong to this renderer, not to the
        // holder.
        ButterKnife.bind(this, itemView);

        Context context = AppContext.getContext();
        mCommentCountTV.setText(context.getString(R.string.reply_comment_title));
        mCommentCountTV.setTextColor(context.getResources().getColor(R.color.color_999999));
        // The size is set explicitly in dip, so the title is 14dp whatever the shared layout
        // declares.
        mCommentCountTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
        mTopLineV.setVisibility(View.VISIBLE);
        mBottomDivider.setVisibility(View.GONE);

        // The cast needs the TextView's parent to be a LinearLayout; any other parent makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCommentCountTV.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPx(20);
        layoutParams.bottomMargin = ScreenUtils.dpToPx(20);
        // Setting the params again is what makes the changed 20dp margins take effect on the next
        // layout.
        mCommentCountTV.setLayoutParams(layoutParams);
    }
}
