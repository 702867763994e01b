package com.lanmerio.yipai.fhcommonui.multiimage.callback;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * A long press on the image at index of the grid's list; true consumes it.
 */
public interface OnItemImageLongClickListener<T> {
    boolean onItemImageLongClick(Context context, ImageView imageView, int index, List<T> list);
}
