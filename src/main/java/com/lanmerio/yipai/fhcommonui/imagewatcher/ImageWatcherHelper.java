package com.lanmerio.yipai.fhcommonui.imagewatcher;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Finds the thumbnails an image viewer opens from.
 */
public class ImageWatcherHelper {
    /**
     * The ImageViews under root in layout order, keyed 0, 1, ...; null when there is none.
     */
    public static SparseArray<ImageView> collectImageViews(View root) {
        SparseArray<ImageView> views = new SparseArray<>();
        collect(root, views);
        return views.size() == 0 ? null : views;
    }

    private static void collect(View view, SparseArray<ImageView> views) {
        if (view instanceof ImageView) {
            views.put(views.size(), (ImageView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }
}
