/*
 * Renders the main content row of a video detail list, whose item view is a VideoDetailItemLayout
 * that owns its child views and data binding. render wires the layout's avatar, more, share,
 * comment, like and name views to the adapter listener with CLICK_ codes. It then passes the
 * item's content info to bindData, unless the layout's container already has more than one child.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

import android.view.View;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.video.widget.VideoDetailItemLayout;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class DetailContentViewHolder implements MultiTypeAdapter.ItemRenderer<CommentItem> {

    /**
     * Codes passed to onItemChildClick to say which part of the content row was tapped.
     */
    public static final int CLICK_AVATAR = 1;
    public static final int CLICK_MORE = 2;
    public static final int CLICK_LIKE = 3;
    public static final int CLICK_COMMENT = 4;
    public static final int CLICK_SHARE = 5;
    public static final int CLICK_NAME = 6;
    public static final int CLICK_NONE = 7;

    @Override
    public int getLayoutRes() {
        return R.layout.item_detail_content;
    }

    @Override
    public void render(final CommentItem commentItem, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
        // The item view itself must be a VideoDetailItemLayout; any other view type throws
        // ClassCastException here.
        final VideoDetailItemLayout layout = (VideoDetailItemLayout)holder.itemView;

        // Listeners are replaced on every render, even when data binding is skipped below, so
        // clicks always carry the current position and item.
        layout.getmAvatarIV().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(layout, view, position, CLICK_AVATAR, commentItem);
            }
        });
        layout.getmMoreIV().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(layout, view, position, CLICK_MORE, commentItem);
            }
        });

        layout.getmShareTV().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(layout, view, position, CLICK_SHARE, commentItem);
            }
        });

        layout.getmCommentTV().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(layout, view, position, CLICK_COMMENT, commentItem);
            }
        });
        layout.getmLikeTV().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(layout, view, position, CLICK_LIKE, commentItem);
            }
        });
        layout.getmNameTV().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(layout, view, position, CLICK_NAME, commentItem);
            }
        });

        // the container already holds more than one child: skip binding again
        if (layout.getDeatilContainer().getChildCount() > 1) {
            // Logs under a fixed tag and returns without calling bindData, so the layout keeps the
            // content it already shows.
            LogUtils.logInfoWithTag("jdoe", "规避的");
            return;
        }

        // bindData receives the whole content info object; the mapping of its fields to views is
        // handled inside VideoDetailItemLayout.
        layout.bindData(commentItem.getContentInfo());

    }

    @Override
    public void onRecycled() {

    }
}
