/*
 * attach adds a hidden viewer over the activity's content, and show or open fill a ViewPager with
 * one page per Uri and make it visible. Each page loads its image with Glide and also starts a
 * download-only request. That request records the image's file in files under the page position,
 * so the picture listeners receive the file once it is ready and null before. handleBackPressed
 * hides the viewer and drops the adapter. open replaces uris and files, and each new adapter reads
 * them.
 */
package com.lanmerio.yipai.fhcommonui.imagewatcher;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer laid over an activity's content: pages through the images, a tap or a
 * long press goes to the picture listeners with the downloaded file, back closes it.
 */
public class ImageWatcher extends FrameLayout {
    public interface ImageWatcherListener {
        ImageWatcher getImageWatcher();
    }

    /**
     * The picture listeners of the image viewer. file is the downloaded image, or null while it
     * is not loaded yet.
     */
    public interface PictureLongClickListener {
        void onLongClick(View v, Uri origin, int index, File file);
    }

    public interface PictureClickListener {
        void onPictureClick(View v, Uri origin, int index, File file);
    }

    private final ViewPager pager;
    private final List<Uri> uris = new ArrayList<>();
    /**
     * Keyed by page position in uris; an entry appears only when that page's download finishes.
     */
    private final SparseArray<File> files = new SparseArray<>();
    /**
     * On by default, so one tapped thumbnail opens only its own image.
     */
    private boolean singleMode = true;
    private boolean gif;
    private ImageWatcher.PictureClickListener clickListener;
    private ImageWatcher.PictureLongClickListener longClickListener;

    /**
     * Private; instances come only from attach, which also adds the viewer to the activity.
     */
    private ImageWatcher(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(activity);
        // A unique id, which views need in order to save and restore their state.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Stays hidden until open shows it.
        setVisibility(GONE);
    }

    /**
     * Adds a hidden viewer to the activity's content view.
     */
    public static ImageWatcher attach(Activity activity) {
        ImageWatcher watcher = new ImageWatcher(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(watcher,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return watcher;
    }

    /**
     * In single mode a list opened from a thumbnail shows only that thumbnail's image.
     */
    public ImageWatcher setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        return this;
    }

    public void setPictureClickListener(ImageWatcher.PictureClickListener listener) {
        clickListener = listener;
    }

    public void setPictureLongClickListener(ImageWatcher.PictureLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Opens at the image of the tapped thumbnail.
     */
    public void show(ImageView clicked, @Nullable SparseArray<ImageView> thumbs, List<Uri> list, boolean isGif) {
        // indexOfValue compares references, so clicked must be the very ImageView stored in
        // thumbs. It is -1 when thumbs is null or clicked is absent.
        int index = thumbs == null ? -1 : thumbs.indexOfValue(clicked);
        // Example: clicked is the third of three thumbnails, so index is 2, but with only two Uris
        // it falls back to 0.
        if (index < 0 || index >= list.size()) index = 0;
        // Single mode applies only when exactly one thumbnail was found; then index is always 0.
        // Example: four Uris and one thumbnail show only list.get(0).
        if (singleMode && !list.isEmpty() && thumbs != null && thumbs.size() == 1) {
            List<Uri> one = new ArrayList<>();
            one.add(list.get(index));
            open(one, 0, isGif);
        } else {
            open(list, index, isGif);
        }
    }

    public void show(List<Uri> list, boolean isGif) {
        open(list, 0, isGif);
    }

    private void open(List<Uri> list, int index, boolean isGif) {
        // A null or empty list does nothing, so a viewer that is already showing keeps its current
        // images.
        if (list == null || list.isEmpty()) return;
        uris.clear();
        uris.addAll(list);
        // Files from the previous list would sit at the wrong positions for the new one.
        files.clear();
        gif = isGif;
        // A fresh adapter makes the pager discard the old pages and build new ones from uris.
        pager.setAdapter(new Pages());
        // Jumps straight to the page without a scroll animation.
        pager.setCurrentItem(index, false);
        setVisibility(VISIBLE);
        // Puts the viewer above the content's other children, which may have been added after it.
        bringToFront();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Closes the viewer; false when it was not showing.
     */
    public boolean handleBackPressed() {
        if (!isShowing()) return false;
        setVisibility(GONE);
        // Removing the adapter destroys the pages and leaves their images unreferenced until the
        // next open.
        pager.setAdapter(null);
        return true;
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final Uri uri = uris.get(position);
            // gif applies to the whole list; open sets it from isGif.
            if (gif) {
                Glide.with(image).asGif().load(uri).into(image);
            } else {
                Glide.with(image).load(uri).into(image);
            }
            // A second request, separate from the display load, that fetches the image as a file
            // for the listeners.
            Glide.with(image).downloadOnly().load(uri).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    files.put(position, resource);
                }
            });
            image.setOnClickListener(v -> {
                // The file is null if the download for this page has not finished yet.
                if (clickListener != null) clickListener.onPictureClick(v, uri, position, files.get(position));
            });
            image.setOnLongClickListener(v -> {
                if (longClickListener != null) longClickListener.onLongClick(v, uri, position, files.get(position));
                // Consumes the long press only when a listener is set.
                return longClickListener != null;
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the ImageView itself, as isViewFromObject expects.
            container.removeView((View) object);
        }
    }
}
