/*
 * Base for binding data to image items: a subclass must implement bindItem. onBindItems,
 * onInterceptClick and createItemView are optional hooks whose defaults do nothing, return false
 * and create a GridItemView.
 */
package com.lanmerio.yipai.fhcommonui.multiimage;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public abstract class MultiImageAdapter<T> {
    protected void onBindItems(Context context, ImageView itemView, int position, List<T> list) {
    }

    protected abstract void bindItem(Context context, ImageView itemView, T t);

    protected boolean onInterceptClick(Context context, ImageView itemView, int position, List<T> list) {
        return false;
    }

    protected GridItemView createItemView(Context context) {
        return new GridItemView(context);
    }
}
