/*
 * Renders link feed items on top of the base bindings. When the item has content, it shows the
 * link area, binds the item and reports taps on that area as CLICK_LINK; otherwise it hides the
 * link area.
 */
package com.lanmerio.funhot.business.home.delegate;

import android.view.View;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.widget.HomeLinkItemLayout;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

/**
 * <p>描述：</p>
 * 链接类型Item<br>
 */
public class HomeLinkItemDelegate extends BaseHomeItemDelegate {
    @Override
    public int getLayoutRes() {
        return R.layout.item_home_link;
    }

    @Override
    public void render(final HomeModel.HomeItemModel model, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> listener) {
        super.render(model, holder, position, listener);
        final HomeLinkItemLayout layout = (HomeLinkItemLayout) holder.itemView;
        if (model.getContent_info() != null) {
            layout.getLlLink().setVisibility(View.VISIBLE);
            layout.bindItem(model);
            layout.getLlLink().setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    listener.onItemChildClick(layout, v, position, CLICK_LINK, model);
                }
            });
        } else {
            // The listener is cleared as well as hidden, so a recycled row cannot fire a link
            // click for an earlier item.
            layout.getLlLink().setOnClickListener(null);
            layout.getLlLink().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecycled() {

    }
}
