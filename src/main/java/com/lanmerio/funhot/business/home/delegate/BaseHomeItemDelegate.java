/*
 * Shared rendering for home feed items whose views are BaseHomeItemLayout. render attaches
 * debounced click listeners to the layout's common child views, and then binds the model into the
 * layout. Each listener reports a distinct CLICK_ code, with the item's position and model, to the
 * adapter's ItemClickListener. Subclasses call super.render first and then set up their own
 * content views. CLICK_IMAGE and CLICK_LINK are fired by the image and link subclasses, not here.
 */
package com.lanmerio.funhot.business.home.delegate;

import android.view.View;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.home.widget.BaseHomeItemLayout;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

/**
 * <p>描述：</p>
 * 基本Item类型<br>
 */
public abstract class BaseHomeItemDelegate implements MultiTypeAdapter.ItemRenderer<HomeModel.HomeItemModel> {
    /**
     * Child-click codes passed as the fourth argument of onItemChildClick. Receivers tell clicks
     * apart by these values, so each must stay distinct.
     */
    public static final int CLICK_TITLE = 1;
    public static final int CLICK_MORE = 2;

    public static final int CLICK_SHARE = 3;
    public static final int CLICK_IMAGE = 4;
    public static final int CLICK_LIKE = 5;
    public static final int CLICK_COMMENT = 6;
    public static final int CLICK_HOT_COMMENT = 7;
    public static final int CLICK_AUTHOR = 8;
    public static final int CLICK_LINK = 9;
    public static final int CLICK_DELETE = 10;
    public static final int CLICK_AVATAR = 11;
    public static final int CLICK_EXTRA = 12;

    @Override
    public void render(final HomeModel.HomeItemModel model, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> listener) {
        // holder.itemView must be a BaseHomeItemLayout or this cast throws ClassCastException.
        // Every subclass's item layout has to meet this.
        final BaseHomeItemLayout layout = (BaseHomeItemLayout) holder.itemView;
        layout.getTvTitle().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout, v, position, CLICK_TITLE, model);
            }
        });
        // Unlike the other children, the more and share clicks pass that child view as the first
        // argument instead of the whole item layout.
        layout.getImgMore().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout.getImgMore(), v, position, CLICK_MORE, model);
            }
        });
        layout.getTvShare().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout.getTvShare(), v, position, CLICK_SHARE, model);
            }
        });
        layout.getTvComment().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout, v, position, CLICK_COMMENT, model);
            }
        });
        layout.getRlHotComment().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout, v, position, CLICK_HOT_COMMENT, model);
            }
        });
        layout.getTvAuthor().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout, v, position, CLICK_AUTHOR, model);
            }
        });
        // The TvDz view reports CLICK_LIKE.
        layout.getTvDz().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout, v, position, CLICK_LIKE, model);
            }
        });
        layout.getTvDelete().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout, v, position, CLICK_DELETE, model);
            }
        });
        layout.getImgAvatar().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout, v, position, CLICK_AVATAR, model);
            }
        });
        // Listeners are set before the data is bound, and they capture this call's position and
        // model. Each rebind replaces them with fresh ones, so a recycled row reports the item it
        // currently shows.
        layout.bindData(model);
    }
}
