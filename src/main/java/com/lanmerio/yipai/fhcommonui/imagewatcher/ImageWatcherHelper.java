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
        ViewGroup grid = root instanceof RecyclerView ? (ViewGroup) root : findGrid(root);
        if (grid == null) return null;
        SparseArray<ImageView> views = new SparseArray<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView image = firstImageView(grid.getChildAt(i));
            if (image != null) views.put(views.size(), image);
        }
        return views.size() == 0 ? null : views;
    }

    private static NineGridImageView findGrid(View view) {
        if (view instanceof NineGridImageView) return (NineGridImageView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NineGridImageView grid = findGrid(group.getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    private static ImageView firstImageView(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView image = firstImageView(group.getChildAt(i));
                if (image != null) return image;
            }
        }
        return null;
    }
}
