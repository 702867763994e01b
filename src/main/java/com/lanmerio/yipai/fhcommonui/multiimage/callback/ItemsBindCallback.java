/*
 * Callback that receives an image view, its position and the whole data list for binding.
 */
package com.lanmerio.yipai.fhcommonui.multiimage.callback;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public interface ItemsBindCallback<T> {
    void onBindItems(Context context, ImageView img, int position, List<T> data);
}
