/*
 * Callback that receives the clicked image, its position and the whole data list, and returns a
 * boolean result.
 */
package com.lanmerio.yipai.fhcommonui.multiimage.callback;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public interface InterceptClickCallback<T> {
    boolean onInterceptClick(Context context, ImageView img, int position, List<T> data);
}
