/*
 * Callback contract for thumbnail loads: load start, success with a position and a result, or
 * failure.
 */
package com.lanmerio.funhot.business.publish.thumbnail;

import android.widget.ImageView;

public interface ImageLoadListener {

    void onLoadStart();

    void onLoadSuccess(int position, ImageView view, Object result);

    void onLoadFailed(ImageView view);

}
