/*
 * Renders the loading row: it supplies the loading layout, and for show type -10001 it collapses
 * the row to zero width and height so that it takes no space.
 */
package com.lanmerio.yipai.fhcommonui.recyclerviewwidget;

import android.support.v7.widget.RecyclerView;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.commondefinemodule.R;

public class LoadingItemRenderer implements MultiTypeAdapter.ItemRenderer {

    @Override
    public int getLayoutRes() {
        return  R.layout.item_recycler_view_loading;
    }

    @Override
    public void render(HomeModel.BaseRecyclerData data, MultiTypeAdapter.ViewHolder holder,
                       int position, MultiTypeAdapter.ItemClickListener listener) {
        // The adapter's ViewHolder is cast to the support ViewHolder to reach itemView. The layout
        // params are edited in place.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((RecyclerView.ViewHolder) holder).itemView.getLayoutParams();
        // -10001 is the value MultiTypeAdapter uses for LAYOUT_TYPE_LOADING_EMPTY. For -10000 the
        // params are left as inflated.
        if (-10001 == data.getShowType()) {
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
    }

    @Override
    public void onRecycled() {

    }
}
