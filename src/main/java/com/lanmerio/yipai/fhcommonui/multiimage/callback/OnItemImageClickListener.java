package com.lanmerio.yipai.fhcommonui.multiimage.callback;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * A tap on the image at index of the grid's list.
 */
public interface OnItemImageClickListener<T> {
    void onItemImageClick(Context context, ImageView imageView, int index, List<T> list);
}
