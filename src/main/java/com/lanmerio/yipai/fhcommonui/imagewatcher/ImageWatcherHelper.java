package com.lanmerio.yipai.fhcommonui.imagewatcher;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmerio.yipai.fhcommonui.multiimage.NineGridImageView;

/**
 * Finds the thumbnails an image viewer opens from.
 */
public class ImageWatcherHelper {
    /**
     * The thumbnails of the multi-image view under root (a grid of pictures, or root itself when
     * it is a list of pictures): the first ImageView of each cell, keyed 0, 1, ... in the cells'
     * order; null when there is none.
     */
    public static SparseArray<ImageView> collectImageViews(View root) {
        ViewGroup grid = root instanceof RecyclerView ? (ViewGroup) root : find(root, NineGridImageView.class);
        if (grid == null) return null;
        SparseArray<ImageView> views = new SparseArray<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView image = find(grid.getChildAt(i), ImageView.class);
            if (image != null) views.put(views.size(), image);
        }
        return views.size() == 0 ? null : views;
    }

    /** The first view of the type at or under view, in layout order. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
