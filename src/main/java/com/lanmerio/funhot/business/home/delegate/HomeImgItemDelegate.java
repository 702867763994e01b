/*
 * Renders image feed items. After the base listeners and binding, it reports a tap on any image in
 * the multi-image view as CLICK_IMAGE. The multi-image view is shown only when the item has
 * content with at least one source; the sources and the content's gif flag are then passed to the
 * layout.
 */
package com.lanmerio.funhot.business.home.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.widget.HomeImgItemLayout;
import com.lanmerio.yipai.fhcommonui.multiimage.callback.OnItemImageClickListener;
import com.lanmerio.yipai.fhcommonui.multiimage.callback.OnItemImageLongClickListener;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

import java.util.List;

public class HomeImgItemDelegate extends BaseHomeItemDelegate {

    @Override
    public int getLayoutRes() {
        return R.layout.item_home_img;
    }

    @Override
    public void render(final HomeModel.HomeItemModel model, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> listener) {
        super.render(model, holder, position, listener);
        final HomeImgItemLayout layout = (HomeImgItemLayout) holder.itemView;
        (layout.getMultiImages()).setItemImageClickListener(new OnItemImageClickListener() {
            @Override
            public void onItemImageClick(Context context, ImageView imageView, int index, List list) {
                // The tapped index and the image list are not forwarded; the receiver gets only
                // the ImageView, the position and the model.
                listener.onItemChildClick(layout, imageView, position, CLICK_IMAGE, model);
            }
        });
        layout.getMultiImages().setItemImageLongClickListener(new OnItemImageLongClickListener() {
            @Override
            public boolean onItemImageLongClick(Context context, ImageView imageView, int index, List list) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });


        // Every branch sets the visibility explicitly, so a recycled view never keeps the previous
        // item's state. Null content or a null or empty source list hides the images.
        final HomeModel.Content content = model.getContent_info();
        if (content == null) {
            layout.getMultiImages().setVisibility(View.GONE);
        } else {
            final List<HomeModel.Source> sources = content.getContent_sources();
            if (CollectionUtils.isEmpty(sources)) {
                layout.getMultiImages().setVisibility(View.GONE);
            } else {
                if (model.getContent_info() != null) {
                    layout.getMultiImages().setVisibility(View.VISIBLE);
                    layout.bindSources(sources, content.isGif());
                } else {
                    layout.getMultiImages().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRecycled() {

    }
}
