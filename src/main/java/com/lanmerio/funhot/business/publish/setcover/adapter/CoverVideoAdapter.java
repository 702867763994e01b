/*
 * Feeds a RecyclerView from a mixed list where String entries equal to HEADER_TAG or FOOTER_TAG
 * become empty spacer cells and Long entries become cover cells whose image a ThumbnailDispatcher
 * fills. getItemViewType picks the cell kind from each entry's runtime type, onCreateViewHolder
 * inflates and sizes a matching holder, and onBindViewHolder either starts a frame load or makes
 * the spacer transparent. Results return through thumbnailListener, which shows the bitmap and
 * posts a SyncCoverEvent on the default EventBus. release shuts the loader down, after which
 * getLoader returns null.
 */
package com.lanmerio.funhot.business.publish.setcover.adapter;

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
import com.lanmerio.fhcommondefinemodule.event.SyncCoverEvent;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.thumbnail.ImageLoadListener;
import com.lanmerio.funhot.business.publish.thumbnail.ThumbnailDispatcher;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CoverVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CoverVideoAdapter.class.getSimpleName();
    private Context context;
    /**
     * Shared with the caller, not copied; every Long entry is passed to loadVideoFrames, and only
     * the two tag strings are recognised among String entries.
     */
    private List<Object> items;
    /**
     * The three view-type codes are distinct values that onCreateViewHolder compares against what
     * getItemViewType returns.
     */
    private int headerViewType = 1;
    private int videoViewType = 2;
    private int footerViewType = 4;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    private List<String> paths;
    private ThumbnailDispatcher loader;
    private int screenWidth;
    private int footerWidth;
    private int headerWidth;

    public static final String HEADER_TAG="header_start";
    public static final String FOOTER_TAG="footer_end";
    public CoverVideoAdapter(Context context, List<Object> list, int itemWidth, int itemHeight, List<String> paths) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = list;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.paths = paths;
        this.loader = new ThumbnailDispatcher();
        screenWidth=DeviceHelper.getScreenWidth(context);
        // Each spacer is roughly half the screen wide, e.g. a 1080 px screen gives (1080 - 2) / 2
        // = 539 px; the header reuses the same width.
        footerWidth=  (screenWidth-2)/2;
        headerWidth=footerWidth;
    }

    /**
     * Header and footer both inflate item_cut_video_header and differ only in which holder class
     * sizes them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == headerViewType) {
            holder = new HeaderViewHolder(inflater.inflate(R.layout.item_cut_video_header, parent, false));
        } else if (viewType == videoViewType) {
            View view = inflater.inflate(R.layout.item_cover_video, parent, false);
            holder = new CoverViewHolder(view);
        } else if (viewType == footerViewType) {
            holder = new FooterViewHolder(inflater.inflate(R.layout.item_cut_video_header, parent, false));
        }
        return holder;
    }

    /**
     * A CoverViewHolder is only created for a Long entry, so the Long cast on items.get(position)
     * matches the type getItemViewType reported.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            if (holder instanceof CoverViewHolder) {
                CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
                loader.loadVideoFrames(coverViewHolder.cover, paths, (Long) items.get(position),
                        thumbnailListener, -1, -1, position);
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).container.setBackgroundColor(context.getResources().getColor(R.color.trans));

            } else if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).container.setBackgroundColor(context.getResources().getColor(R.color.trans));
            }
        }
    }

    /**
     * Runs for every cover cell; a successful load sets the bitmap on the ImageView that was
     * passed in and carries the adapter position into the event.
     */
    ImageLoadListener thumbnailListener = new ImageLoadListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadSuccess(int position, ImageView target, Object result) {
            LogUtils.logInfoWithTag(TAG, "onThumbnailComplete" + result);
            target.setImageBitmap((Bitmap) result);
            // Other parts of the app learn which position now has its cover shown by receiving
            // this event from the default EventBus.
            EventBus.getDefault().post(new SyncCoverEvent(position, target));
        }

        @Override
        public void onLoadFailed(ImageView target) {
            LogUtils.logInfoWithTag(TAG, "onThumbnailError");
            target.setBackgroundColor(context.getResources().getColor(R.color.color_999999));
        }
    };

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The entry's runtime type decides the cell: the two tag strings map to header and footer, any
     * Long maps to a cover, and anything else falls back to RecyclerView's default type.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {//String 类型的为 start or end
            String tag=(String) items.get(position);
            if(HEADER_TAG.equals(tag)){//  头
                return headerViewType;
            }
            if(FOOTER_TAG.equals(tag)){//  尾
                return footerViewType;
            }
        } else if (items.get(position) instanceof Long) {
            return videoViewType;
        }
        return super.getItemViewType(position);
    }

    /**
     * Inner (non-static) holders read the adapter's width fields, which the constructor sets
     * before any holder can be created.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_cut_video_header);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = footerWidth;
            layoutParams.height = itemHeight;
            container.setLayoutParams(layoutParams);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_cut_video_header);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = headerWidth;
            layoutParams.height = itemHeight;
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * The cover's parent in item_cover_video must be a LinearLayout, because the layout params are
     * cast to LinearLayout.LayoutParams before being resized to itemWidth by itemHeight.
     */
    public class CoverViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;

        public CoverViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.img_cover_video_item);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cover.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            cover.setLayoutParams(layoutParams);
        }

        public ImageView getCover() {
            return cover;
        }
    }

    /**
     * Null-checks first so that calling it twice only releases the dispatcher once.
     */
    public void release() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    public ThumbnailDispatcher getLoader() {
        return loader;
    }
}
