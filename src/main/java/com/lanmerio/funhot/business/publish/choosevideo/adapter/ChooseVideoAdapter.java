/*
 * Feeds a RecyclerView with MediaInfo entries for choosing a video, each shown as a square
 * thumbnail, a duration label and a mask over the chosen item, while a camera entry gets a fixed
 * image and no mask. A thumbnail comes from the media's own thumbnail file, else a jpg named after
 * the title in AppConstants.tempDir, else ThumbnailDispatcher builds it and ThumbnailCallback
 * shows it if the holder was not reused meanwhile. Two selection states coexist: the isSeleted
 * flag and mask, changed by clicks, and selectedPosition, changed by selectById and shown as the
 * activated state.
 */
package com.lanmerio.funhot.business.publish.choosevideo.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DateUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.MediaInfo;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.thumbnail.ImageLoadListener;
import com.lanmerio.funhot.business.publish.thumbnail.ThumbnailDispatcher;

import java.io.File;
import java.util.List;

public class ChooseVideoAdapter extends RecyclerView.Adapter<ChooseVideoAdapter.MViewHolder> {

    private static final String TAG = ChooseVideoAdapter.class.getSimpleName();

    private Context context;

    private ItemSelectListener itemSelectListener;

    private List<MediaInfo> mediaList;

    /**
     * Shared by every adapter instance: each constructor overwrites it and MViewHolder reads it
     * for its heights, so holders take the size from the most recently built adapter.
     */
    static int itemSize;

    /**
     * Position shown as activated; it starts at 0, so the first item is activated until selectById
     * chooses another, and it becomes -1 when an id is not found.
     */
    private int selectedPosition = 0;

    private ThumbnailDispatcher thumbnailLoader;

    /**
     * Kept so the next click can hide this mask and clear this media's flag before marking its own
     * item.
     */
    private View selectedMaskView;

    private MediaInfo selectedInfo;

    /**
     * Item的宽高（正方形）
     */
    private int thumbnailSize;

    private int maxCount;

    /**
     * Notified on every item click, camera entries included, with the position the holder had when
     * it was bound.
     */
    public interface ItemSelectListener{
        boolean onItemSelected(ChooseVideoAdapter adapter, int position);
    }

    @Override
    public void onBindViewHolder(ChooseVideoAdapter.MViewHolder holder, int position) {
        bindItemViewHolder(holder,position);
    }

    @Override
    public ChooseVideoAdapter.MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    static class MViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_item_choose_video)
        ImageView img;
        @BindView(R.id.txt_item_choose_duration)
        TextView duration;
        @BindView(R.id.choose_video_item_mask_view)
        View maskView;
        /**
         * Binds the three views, then sets the image and mask height to itemSize, so an adapter
         * must already have been constructed; both views' layout params must be
         * RelativeLayout.LayoutParams or the casts throw.
         */
        public MViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)img.getLayoutParams();
            RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams)maskView.getLayoutParams();
            params.height = itemSize;
            maskParams.height = itemSize;
            img.setLayoutParams(params);
            maskView.setLayoutParams(maskParams);
        }
    }


    public ChooseVideoAdapter(Context context) {
        this.context = context;
        thumbnailLoader = new ThumbnailDispatcher();
        // One third of the screen width less two 6dp and two 16dp gaps, in whole pixels: on a 1080
        // px screen where dp2px returns 18 and 48 that is (1080 - 36 - 96) / 3 = 316.
        thumbnailSize = (DeviceHelper.getScreenWidth(context)
                    - DeviceHelper.dp2px(context,6.0f)*2
                    - DeviceHelper.dp2px(context, 16.0f)*2)/3;
        itemSize = thumbnailSize;
    }

    public MViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied and
        // RecyclerView supplies default layout params for the item.
        return new MViewHolder(View.inflate(context, R.layout.item_choose_video, null),context);
    }

    public void bindItemViewHolder(final MViewHolder holder, final int position) {
        final boolean isSelected = selectedPosition == position;
        final MediaInfo mediaInfo = mediaList.get(position);
        // A null entry returns before any view is touched, so the recycled holder keeps whatever
        // image, mask and click listener it had.
        if (mediaInfo == null) {
            return;
        }
        if (mediaInfo.isCamera()){
            holder.img.setImageResource(R.drawable.choose_video_camera_img);
            holder.duration.setText("");
            holder.maskView.setVisibility(View.GONE);
        }else{
            LogUtils.logInfoWithTag(TAG,mediaInfo.getThumbnailPath()+"and the video path"+mediaInfo.filePath);
            File thumbnailFile = new File(mediaInfo.getThumbnailPath());
            // Clears the recycled image first, so an earlier item's thumbnail does not stay
            // visible while this one loads.
            holder.img.setImageResource(R.color.trans);
            if (thumbnailFile.exists()){
                File file = new File(mediaInfo.getThumbnailPath());
                ImageLoader.loadFile(holder.img,file);
            }else{
                final String dist = mediaInfo.title+".jpg";
                final File thumbnail = new File(AppConstants.tempDir + dist);
                if (thumbnail.exists()) {
                    ImageLoader.loadFile(holder.img, thumbnail);
                } else {
                    // Generates the thumbnail from the video file into tempDir under that name;
                    // the callback holds this holder so a late result can be discarded after
                    // recycling.
                    thumbnailLoader.loadImage(holder.img,mediaInfo.filePath, AppConstants.tempDir,dist,
                            thumbnailSize ,itemSize,new ThumbnailCallback(holder));
                }
            }
            holder.duration.setText(DateUtils.formatMinuteSecondMillis(mediaInfo.duration));
            if (mediaInfo.isSeleted){
                holder.maskView.setVisibility(View.VISIBLE);
                selectedMaskView = holder.maskView;
                selectedInfo = mediaInfo;
            }else{
                 holder.maskView.setVisibility(View.GONE);
            }

            holder.maskView.setVisibility(mediaInfo.isSeleted?View.VISIBLE:View.GONE);


        }
        // The listener captures the position at bind time, so getItem reads that index even if the
        // list shifted without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaInfo item = getItem(position);
                // selectedMaskView and selectedInfo start out null until a selected item has been
                // bound or clicked.
                if (!item.isCamera()){
                    // The previous item is cleared before this one is marked, so a click moves the
                    // mask rather than adding a second one.
                    if (selectedMaskView != null) selectedMaskView.setVisibility(View.GONE);
                    if (selectedInfo != null) selectedInfo.isSeleted = false;
                    holder.maskView.setVisibility(View.VISIBLE);
                    item.isSeleted = true;
                    selectedMaskView = holder.maskView;
                    selectedInfo = item;
                }
                // Runs for camera entries too, which change no mask; itemSelectListener must be
                // set or this throws NullPointerException.
                itemSelectListener.onItemSelected(ChooseVideoAdapter.this,position);

            }
        });
        // Activation follows selectedPosition only and is independent of the isSeleted mask set
        // above.
        holder.itemView.setActivated(isSelected);
    }


    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }


    class ThumbnailCallback implements ImageLoadListener {
        private MViewHolder holder;
        private int position;

        public ThumbnailCallback(MViewHolder holder) {
            this.holder = holder;
            // Stores the holder's adapter position when the callback is created, so both callbacks can compare it
            // with the holder's later value.
            if (holder != null) this.position = holder.getAdapterPosition();
        }

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadSuccess(int from, ImageView imageView, Object result) {
            LogUtils.logInfoWithTag(TAG,"onThumbnailComplete"+result);
            // only apply the result while the holder still shows the same position
            if(holder != null && holder.getAdapterPosition()==position){
                ImageLoader.loadFile(imageView,new File((String)result));
            }
        }

        @Override
        public void onLoadFailed(ImageView imageView) {
            LogUtils.logInfoWithTag(TAG,"onThumbnailError");
            if(holder != null && holder.getAdapterPosition()==position){
                // On failure the view gets a transparent background, matching the transparent
                // image set before loading started.
                imageView.setBackground(new ColorDrawable(AppContext.getResources().getColor(R.color.trans)));
            }
        }
    }


    /**
     * Hands cleanup of pending thumbnail work to ThumbnailDispatcher.release; the list and the
     * selection are left as they are.
     */
    public void cancelThumbnails() {
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
    }


    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    public MediaInfo getItem(int position) {
        return mediaList.get(position);
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public void setMediaList(List<MediaInfo> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * A null media looks up id -1, so it selects nothing unless some entry has id -1; the returned
     * index is the one that was selected.
     */
    public int selectMedia(MediaInfo media) {
        return this.selectById(media == null ? -1 : media.id);
    }

    public int selectById(int id) {
        int mediaIndex = this.findPositionById(id);
        this.setSelectedPosition(mediaIndex);
        return mediaIndex;
    }
    /**
     * Linear scan that returns the first entry with a matching id, or -1 when none matches;
     * mediaList must already be set.
     */
    public int findPositionById(int id) {
        for(int i = 0; i < this.mediaList.size(); ++i) {
            if(this.mediaList.get(i).id == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Does nothing when pos equals the current selection. Otherwise both the new and the old
     * position, either of which may be -1, are notified as changed.
     */
    private void setSelectedPosition(int pos) {
        int oldPosition = this.selectedPosition;
        if(oldPosition != pos) {
            this.selectedPosition = pos;
            this.notifyItemChanged(pos);
            this.notifyItemChanged(oldPosition);
        }

    }
}
