/*
 * Renders one web-style feed item into the item_home_web_three layout: the base class wires the
 * more button, then the item's content info is bound into the view.
 */
package com.lanmerio.funhot.business.home.delegate;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.widget.HomeWebThreeItemLayout;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class HomeWebThreeItemDelegate extends BaseHomeWebItemDelegate {
    @Override
    public int getLayoutRes() {
        return R.layout.item_home_web_three;
    }

    @Override
    public void render(HomeModel.HomeItemModel data, MultiTypeAdapter.ViewHolder holder, int position, MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> listener) {
        super.render(data, holder, position, listener);
        HomeWebThreeItemLayout view = (HomeWebThreeItemLayout) holder.itemView;
        // A null item skips binding, but the base more listener is still attached. Null content
        // info is passed through unchanged.
        if (data != null)
            view.bindData(data.getContent_info());
    }

    @Override
    public void onRecycled() {

    }
}
