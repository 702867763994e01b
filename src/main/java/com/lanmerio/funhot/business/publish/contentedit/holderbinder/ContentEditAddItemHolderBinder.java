/*
 * Sizes the add-image tile of the content edit grid as a square a third as wide as the screen
 * minus 28 dp; it binds no data and sets no click handler, so item, position and listener go
 * unused.
 */
package com.lanmerio.funhot.business.publish.contentedit.holderbinder;

import android.view.View;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.contentedit.ImageContentEditActivity;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class ContentEditAddItemHolderBinder implements MultiTypeAdapter.ItemRenderer<ImageContentEditActivity.EditImageItem> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_content_edit_add;
    }

    @Override
    public void render(ImageContentEditActivity.EditImageItem item, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<ImageContentEditActivity.EditImageItem> clickListener) {
        final View itemView = holder.itemView;
        // E.g. a 1080 px screen at density 3 gives (1080 − 84) / 3 = 332 px, with the fraction
        // dropped by the int cast.
        int itemWidth = (int) ((DeviceHelper.getScreenWidth(AppContext.getContext()) - ScreenUtils.dpToPx(28)) * 1.0f / 3) ;
        itemView.getLayoutParams().height = itemWidth;
        itemView.getLayoutParams().width = itemWidth;
    }

    @Override
    public void onRecycled() {

    }
}
