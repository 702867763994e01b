package com.lanmerio.yipai.fhcommonui.imagewatcher;

import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * The picture listeners of the image viewer (ImageWatcher2). file is the downloaded image, or
 * null while it is not loaded yet.
 */
public class ImageWatcher {
    public interface PictureLongClickListener {
        void onLongClick(View v, Uri origin, int index, File file);
    }

    public interface PictureClickListener {
        void onPictureClick(View v, Uri origin, int index, File file);
    }
}
