/*
 * Supplies the fixed layout item_common_no_work as one row type for MultiTypeAdapter. Because
 * render binds no data and onRecycled releases nothing, the row always shows the layout exactly as
 * inflated.
 */
package com.lanmerio.funhot.business.work.other.holderbinder;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class CommonNoWorkHolderBinder implements MultiTypeAdapter.ItemRenderer<HomeModel.HomeItemModel> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_common_no_work;
    }

    @Override
    public void render(HomeModel.HomeItemModel data, MultiTypeAdapter.ViewHolder viewHolder, int position, MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> itemClickListener) {
    }

    @Override
    public void onRecycled() {

    }


}
