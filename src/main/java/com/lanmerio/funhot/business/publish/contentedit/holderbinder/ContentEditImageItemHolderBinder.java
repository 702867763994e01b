/*
 * Renders one picked image in the content edit grid. On each render it binds the two image views
 * onto this renderer and sizes the tile as the same square as the add tile. It then loads the
 * item's URI and wires the image and its close button to the shared click listener. Taps are
 * reported through onItemChildClick with CLICK_IMAGE or CLICK_CLOSE, so a single listener can tell
 * them apart.
 */
package com.lanmerio.funhot.business.publish.contentedit.holderbinder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.contentedit.ImageContentEditActivity;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

public class ContentEditImageItemHolderBinder implements MultiTypeAdapter.ItemRenderer<ImageContentEditActivity.EditImageItem> {

    /**
     * Action codes handed to onItemChildClick so a receiver can tell a close-button tap from an
     * image tap.
     */
    public final static int CLICK_CLOSE = 1;
    public final static int CLICK_IMAGE = 2;

    @BindView(R.id.content_edit_image_item_imageView)
    ImageView mImageView;
    @BindView(R.id.content_edit_image_item_close_button)
    ImageView mCloseButton;

    @Override
    public int getLayoutRes() {
        return R.layout.item_content_edit_image;
    }

    @Override
    public void render(final ImageContentEditActivity.EditImageItem item, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<ImageContentEditActivity.EditImageItem> clickListener) {
        final View itemView = holder.itemView;
        // The fields are rebound on every render, so they point at the last rendered row's views;
        // the click handlers below use the captured item, position and itemView instead.
        ButterKnife.bind(this, itemView);

        int itemWidth = (int) ((DeviceHelper.getScreenWidth(AppContext.getContext()) - ScreenUtils.dpToPx(28)) * 1.0f / 3) ;
        itemView.getLayoutParams().height = itemWidth;
        itemView.getLayoutParams().width = itemWidth;

        ImageLoader.loadUri(mImageView, item.getUri());
        mImageView.setContentDescription(ActivityUtils.getString(R.string.content_image_view_description) + position);
        mCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clickListener.onItemChildClick(itemView, v, position, CLICK_CLOSE, item);
            }
        });
        mImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clickListener.onItemChildClick(itemView, v, position, CLICK_IMAGE, item);
            }
        });
    }

    @Override
    public void onRecycled() {

    }
}
