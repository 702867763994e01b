/*
 * Drives a horizontal RecyclerView strip of video thumbnails. The item list holds a header marker
 * string, Long time points in milliseconds and a footer marker string, and getItemViewType maps
 * each entry to a header, regular frame, short frame or footer cell. onCreateViewHolder inflates
 * one of two layouts, and each holder's constructor sizes its view from the widths and height
 * given to the adapter's constructor. onBindViewHolder passes each frame cell's time point and
 * target size to the ThumbnailDispatcher together with the single video path. Results come back
 * through thumbnailCallback, and release() hands the dispatcher its own release call and drops it.
 */
package com.lanmerio.funhot.business.publish.cut.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.thumbnail.ImageLoadListener;
import com.lanmerio.funhot.business.publish.thumbnail.ThumbnailDispatcher;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Marker strings that the caller places in the item list; getItemViewType compares them with
     * equals, so any equal String instance matches.
     */
    public static final String HEADER_START = "header_start";
    public static final String FOOTER_END = "footer_end";
    private static final String TAG = ThumbnailAdapter.class.getSimpleName();


    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they must
     * stay distinct from each other and from the default 0 that super.getItemViewType returns.
     */
    private int TYPE_HEADER = 1;

    private int TYPE_VIDEO = 2;

    private int TYPE_SHORT_VIDEO = 3;

    private int TYPE_FOOTER = 4;

    /**
     * Cell sizes in pixels; each holder constructor reads them when it is created.
     */
    private int headerWidth;

    private int footerWidth;

    private int shortVideoWidth;

    private int videoWidth;

    private int itemHeight;
    private Context context;

    /**
     * A list holding only the one video path from the constructor, passed along with every frame
     * load.
     */
    private List<String> paths;

    /**
     * Stored as given rather than copied, so it is the caller's list; it is read on every count,
     * type and bind call.
     */
    private List<Object> items;

    private LayoutInflater inflater;

    private ThumbnailDispatcher thumbnailLoader;
    /**
     * One callback shared by all loads. onLoadSuccess casts the result to Bitmap, so the
     * dispatcher must deliver a Bitmap. A failed load leaves the image and paints a fixed fill
     * color instead.
     */
    ImageLoadListener thumbnailCallback = new ImageLoadListener() {
        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadSuccess(int position, ImageView imageView, Object resultObj) {
            LogUtils.logInfoWithTag(TAG, "onThumbnailComplete" + resultObj);
            imageView.setImageBitmap((Bitmap) resultObj);
        }

        @Override
        public void onLoadFailed(ImageView imageView) {
            LogUtils.logInfoWithTag(TAG, "onThumbnailError");
            imageView.setBackgroundColor(context.getResources().getColor(R.color.color_222222));
        }
    };


    /**
     * One dp in pixels; regular thumbnails are sized and requested at videoWidth minus this.
     */
    private int gapWidth;

    /**
     * Frame step in ms; getItemViewType divides by it, so it must be non-zero whenever the list
     * has more than 7 items.
     */
    private long duration;

    public ThumbnailAdapter(Context context, List<Object> items,
                            int headerWidth,
                            int footerWidth,
                            int shortVideoWidth,
                            int videoWidth,
                            int itemHeight,
                            String path, long duration) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        thumbnailLoader = new ThumbnailDispatcher();
        this.headerWidth = headerWidth;
        this.footerWidth = footerWidth;
        this.shortVideoWidth = shortVideoWidth;
        this.videoWidth = videoWidth;
        this.itemHeight = itemHeight;
        List<String> paths = new ArrayList<>();
        paths.add(path);
        this.paths = paths;
        this.duration = duration;
        this.gapWidth= DeviceHelper.dp2px(context, 1.0F);
    }

    /**
     * Header and footer share one layout, and both frame types share another. Any other view type
     * leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.item_cut_video_header, parent, false));
        } else if (viewType == TYPE_VIDEO) {
            View view = (inflater.inflate(R.layout.item_cut_video, parent, false));
            viewHolder = new VideoViewHolder(view);
        } else if (viewType == TYPE_SHORT_VIDEO) {
            View view = (inflater.inflate(R.layout.item_cut_video, parent, false));
            viewHolder = new ShortVideoViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            viewHolder = new FooterViewHolder(inflater.inflate(R.layout.item_cut_video_header, parent, false));
        }

        return viewHolder;
    }

    /**
     * Header and footer cells only get a transparent background. Frame cells cast their item to
     * Long and request that time point at the cell's own size, with the adapter position passed
     * along for the callback.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof VideoViewHolder) {
                if (items != null && position == items.size() - 2) {
                    ((VideoViewHolder) holder).gapView.setVisibility(View.VISIBLE);
                    thumbnailLoader.loadVideoFrames(((VideoViewHolder) holder).thumbnailView, paths, (Long) items.get(position), thumbnailCallback, videoWidth-gapWidth, itemHeight, position);
                } else {
                    ((VideoViewHolder) holder).gapView.setVisibility(View.VISIBLE);
                    thumbnailLoader.loadVideoFrames(((VideoViewHolder) holder).thumbnailView, paths, (Long) items.get(position), thumbnailCallback, videoWidth-gapWidth, itemHeight, position);
                }
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).headerLayout.setBackgroundColor(context.getResources().getColor(R.color.trans));
            } else if (holder instanceof ShortVideoViewHolder) {
                ((ShortVideoViewHolder) holder).gapView.setVisibility(View.GONE);
                // Short frames hide the gap and request the full shortVideoWidth, with no gap
                // subtracted.
                thumbnailLoader.loadVideoFrames(((ShortVideoViewHolder) holder).thumbnailView, paths, (Long) items.get(position), thumbnailCallback, shortVideoWidth, itemHeight, position);
            } else if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).footerLayout.setBackgroundColor(context.getResources().getColor(R.color.trans));
            }

        }
    }


    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }

    }

    /**
     * Strings other than the two markers, and items that are neither String nor Long, fall through
     * to the default type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            String tag = (String) items.get(position);
            if (HEADER_START.equals(tag)) {
                return TYPE_HEADER;
            } else if (FOOTER_END.equals(tag)) {
                return TYPE_FOOTER;
            }
        } else if (items.get(position) instanceof Long) {
            // Example with a 6000 ms step: the presenter's list is header, 100, 6000 … 54000,
            // 2000, footer, which is 13 items. Only 2000 becomes a short frame. 100 sits at
            // position 1 and is excluded by position, and lists of 7 items or fewer never get
            // short frames.
            Long longTime = (Long) items.get(position);
            // a time point off the regular frame grid is the shorter trailing frame
            if (items.size() > 7 && position != 1 && longTime % duration != 0 && shortVideoWidth > 0) {
                return TYPE_SHORT_VIDEO;
            }
            return TYPE_VIDEO;
        }


        return super.getItemViewType(position);
    }

    /**
     * The cast requires the thumbnail's parent in item_cut_video to be a LinearLayout. As an inner
     * class, the holder reads the adapter's sizes when it is built.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private View gapView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.img_cut_video_item);
            gapView = itemView.findViewById(R.id.view_cut_video_gap);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
            lp.width = videoWidth - gapWidth;
            lp.height = itemHeight;
            thumbnailView.setLayoutParams(lp);

        }
    }

    /**
     * Uses the same layout and view id as the header, sized footerWidth by itemHeight.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout footerLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_cut_video_header);
            ViewGroup.LayoutParams lp = footerLayout.getLayoutParams();
            lp.width = footerWidth;
            lp.height = itemHeight;
            footerLayout.setLayoutParams(lp);

        }
    }


    /**
     * Sized headerWidth by itemHeight, so the first frame starts right after it.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout headerLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_cut_video_header);
            ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
            lp.width = headerWidth;
            lp.height = itemHeight;
            headerLayout.setLayoutParams(lp);
        }
    }

    /**
     * Same layout as a regular frame, but the thumbnail width is shortVideoWidth with no gap
     * deducted.
     */
    public class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private View gapView;

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.img_cut_video_item);
            gapView = itemView.findViewById(R.id.view_cut_video_gap);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
            lp.width = shortVideoWidth;
            lp.height = itemHeight;
            thumbnailView.setLayoutParams(lp);
        }
    }


    /**
     * A second call does nothing, because the field is already null.
     */
    public void release() {
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
            thumbnailLoader = null;
        }
    }

    /**
     * Returns null after release(); the presenter reaches the dispatcher through this to trim its
     * queue.
     */
    public ThumbnailDispatcher getThumbnailLoader() {
        return this.thumbnailLoader;
    }
}
