/*
 * Shared rendering for web-style home items. render only wires a debounced listener on the
 * layout's more button, reporting BaseHomeItemDelegate.CLICK_MORE with the button as the first
 * argument, and leaves data binding to the subclasses.
 */
package com.lanmerio.funhot.business.home.delegate;

import android.view.View;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.home.widget.BaseHomeWebItemLayout;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

/**
 * <p>描述：</p>
 * 基本Item类型
 */
public abstract class BaseHomeWebItemDelegate implements MultiTypeAdapter.ItemRenderer<HomeModel.HomeItemModel> {
    @Override
    public void render(final HomeModel.HomeItemModel model, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> listener) {
        // holder.itemView must be a BaseHomeWebItemLayout or this cast throws.
        final BaseHomeWebItemLayout layout = (BaseHomeWebItemLayout) holder.itemView;
        layout.getImgMore().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(layout.getImgMore(), v, position, BaseHomeItemDelegate.CLICK_MORE, model);
            }
        });

    }
}
