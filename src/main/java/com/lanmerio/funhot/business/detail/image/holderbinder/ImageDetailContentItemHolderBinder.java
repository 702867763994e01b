/*
 * Fills one detail row for a CommentItem in a MultiTypeAdapter list: author avatar and name,
 * title, a grid of image thumbnails, like and comment counts and publish time. render binds the
 * ButterKnife fields to the holder's item view on every call, so the fields point at the views of
 * the row rendered last. Each tappable view forwards to the single ItemClickListener with the row
 * position, the item and one of the CLICK_ codes, leaving the action itself to the caller. A lone
 * image is sized from its own width and height against the screen, while several images use a
 * full-width grid layout.
 */
package com.lanmerio.funhot.business.detail.image.holderbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.home.model.HomeSection;
import com.lanmerio.yipai.fhcommonui.multiimage.MultiImageAdapter;
import com.lanmerio.yipai.fhcommonui.multiimage.NineGridImageView;
import com.lanmerio.yipai.fhcommonui.multiimage.callback.OnItemImageClickListener;
import com.lanmerio.yipai.fhcommonui.multiimage.callback.OnItemImageLongClickListener;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailContentItemHolderBinder implements MultiTypeAdapter.ItemRenderer<CommentItem> {
    /**
     * Action codes passed as the fourth argument of onItemChildClick so one listener can tell
     * which view was tapped; CLICK_IMAGE is sent for any image in the grid.
     */
    public static final int CLICK_IMAGE = 0;
    public static final int CLICK_AVATAR = 1;
    public static final int CLICK_MORE = 2;
    public static final int CLICK_LIKE = 3;
    public static final int CLICK_COMMENT = 4;
    public static final int CLICK_SHARE = 5;
    public static final int CLICK_NAME = 6;

    @BindView(R.id.detail_content_avatar)
    CircleImageView mAvatarIV;
    @BindView(R.id.detail_content_name)
    TextView mAuthorName;
    @BindView(R.id.detail_content_more)
    ImageView mMoreIV;
    @BindView(R.id.detail_content_share)
    TextView mShareTV;
    @BindView(R.id.detail_content_des)
    TextView mContentDesc;
    @BindView(R.id.item_image_detail_content_images)
    NineGridImageView mContentImages;
    @BindView(R.id.detail_content_comment)
    TextView mCommentTV;
    @BindView(R.id.detail_content_like)
    TextView mLikeTV;
    @BindView(R.id.detail_content_time)
    TextView mTimeTV;

    @Override
    public int getLayoutRes() {
        return R.layout.item_image_detail_content;
    }

    @Override
    public void render(CommentItem item, MultiTypeAdapter.ViewHolder viewHolder, int position, MultiTypeAdapter.ItemClickListener<CommentItem> clickListener) {
        View itemView = viewHolder.itemView;
        // Binding comes before the null check, so the fields are repointed to this holder's views
        // even when render returns early.
        ButterKnife.bind(this, itemView);
        Context context = AppContext.getContext();
        if (item.getContentInfo() == null || item.getContentInfo().getContent_info() == null) {
            return;
        }
        HomeModel.Content content_info = item.getContentInfo().getContent_info();

        // With no member at all the avatar and name are left untouched.
        if (content_info.getMember() != null) {
            // An empty avatar or nickname falls back to the default avatar or an empty name.
            if(!TextUtils.isEmpty(content_info.getMember().getAvatar())) {
                ImageLoader.loadUrlSized(mAvatarIV, content_info.getMember().getAvatar(), R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            } else {
                mAvatarIV.setImageResource(R.drawable.me_default_avatar);
            }
            if (!TextUtils.isEmpty(content_info.getMember().getNickname())) {
                mAuthorName.setText(content_info.getMember().getNickname());
            } else {
                mAuthorName.setText("");
            }
        }

        // An empty title hides the description view instead of showing blank space.
        String contentTitle = content_info.getTitle();
        if (!TextUtils.isEmpty(contentTitle)) {
            mContentDesc.setVisibility(View.VISIBLE);
            mContentDesc.setText(contentTitle);
        } else {
            mContentDesc.setVisibility(View.GONE);
        }

        mAvatarIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clickListener.onItemChildClick(itemView, v, position, CLICK_AVATAR, item);
            }
        });

        mMoreIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clickListener.onItemChildClick(itemView, v, position, CLICK_MORE, item);
            }
        });

        mShareTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clickListener.onItemChildClick(itemView, v, position, CLICK_SHARE, item);
            }
        });

        mAuthorName.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clickListener.onItemChildClick(itemView, v, position, CLICK_NAME, item);
            }
        });

        // With no sources the image grid is hidden.
        if (!CollectionUtils.isEmpty(content_info.getContent_sources())) {
                mContentImages.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<>();
                for (HomeModel.Source source : content_info.getContent_sources()) {
                    images.add(source.getThumb());
                }
                // The section carries the thumbnail URLs; its second argument is 2 for exactly
                // five images and 0 otherwise, and its getTags and getCount feed setImagesData
                // below.
                final HomeSection section = new HomeSection("title",
                        images.size() == 5? 2 : 0, images);


            if (content_info.getContent_sources().size() == 1) {
                HomeModel.Source source = content_info.getContent_sources().get(0);

                int w = source.getWidth();
                int h = source.getHeight();

                // The height limit is half the screen height, so a 1080x1920 screen gives limits
                // of 1080 wide by 960 high.
                int screenWidth = DeviceHelper.getScreenWidth(AppContext.getContext());
                int screenHeight = DeviceHelper.getScreenHeight(AppContext.getContext()) / 2;

                // Missing sizes fall back to half of each limit, 540 or 480 in that example, which
                // also keeps the ratio below from dividing by zero.
                if (w <= 0) {
                    w = screenWidth / 2;
                }

                if (h <= 0) {
                    h = screenHeight / 2;
                }

                float w1 = w;
                float h1 = h;
                // An image within both limits keeps its size, and is doubled when both sides are
                // under half the limits: 300x200 becomes 600x400.
                if (w <= screenWidth && h <= screenHeight) {
                    w1 = w;
                    h1 = h;
                    if (w1 < screenWidth / 2 && h1 < screenHeight / 2) {
                        w1 = w * 2;
                        h1 = h * 2;
                    }
                } else {
                    // Otherwise it is scaled to meet one limit, keeping its aspect: 2000x1000 has
                    // ratio 2.0, above 1080/960 = 1.125, giving 1080x540; 500x2000 has ratio 0.25,
                    // giving 240x960.
                    float ratio = w * 1.0f / h;
                    float screenRatio = screenWidth * 1.0f / screenHeight;
                    if (ratio <= screenRatio) {
                        w1 = screenHeight * ratio;
                        h1 = screenHeight;
                    } else {
                        w1 = screenWidth;
                        h1 = screenWidth / ratio;
                    }
                }

                // The cast needs the grid to carry LinearLayout params, as the multi-image branch
                // also sets.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentImages.getLayoutParams();
                mContentImages.setOneW((int) w1);
                mContentImages.setOneH((int) h1);
                // The left margin is 16dp, or the spare width when that is smaller: an image
                // 1080px wide on a 1080px screen leaves 0 and gets no margin.
                float leftoverWidth = (screenWidth - w1);
                int defaultLM = DeviceHelper.dp2px(AppContext.getContext(), 16);
                if (leftoverWidth > defaultLM) {
                    params.leftMargin = defaultLM;
                } else {
                    params.leftMargin = (int) leftoverWidth;
                }
                mContentImages.setLayoutParams(params);
            } else {
                // Several images get fresh match-parent params, which also drops a left margin
                // left by an earlier single-image row on this recycled view.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mContentImages.setLayoutParams(params);
            }
            // One GIF flag from the content applies to the whole grid.
            mContentImages.setNeedGifMask(content_info.isGif());
            mContentImages.setAdapter(new MultiImageAdapter<String>() {
                @Override
                protected void bindItem(Context context, ImageView imageView, String url) {
                    // Each thumbnail uses color_F2F2F2 as both placeholder and error image.
                    ImageLoader.loadUrlSized(imageView, url, R.color.color_F2F2F2, R.color.color_F2F2F2);
                }
            });
            mContentImages.setImagesData(section.getTags(), section.getCount());
            mContentImages.setItemImageClickListener(new OnItemImageClickListener() {
                @Override
                public void onItemImageClick(Context context1, ImageView imageView, int index, List ti) {
                    // The tapped index is not forwarded; the caller receives the item and the
                    // tapped ImageView.
                    clickListener.onItemChildClick(itemView, imageView, position, CLICK_IMAGE, item);
                }
            });

            mContentImages.setItemImageLongClickListener(new OnItemImageLongClickListener(){
                @Override
                public boolean onItemImageLongClick(Context context, ImageView imageView, int index, List list) {
                    return false;
                }
            });
        } else {
            mContentImages.setVisibility(View.GONE);
        }

        mCommentTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v){
                clickListener.onItemChildClick(itemView, v, position, CLICK_COMMENT, item);
            }
        });
        mLikeTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v){
                clickListener.onItemChildClick(itemView, v, position, CLICK_LIKE, item);
            }
        });

        // A zero count shows the R.string.dz label instead of a number; otherwise the count is
        // shown as text, so 12 gives "12".
        int like = content_info.getLike_num();
        if (like == 0) {
            mLikeTV.setText(context.getString(R.string.dz) );
        } else {
            mLikeTV.setText(like + "");
        }
        // The like view's selected state mirrors isLike.
        setLikeSelected(content_info.isLike());

        int comment = content_info.getComment_num();
        // Same rule as likes: zero shows the R.string.comment label, any other count its digits.
        if (comment == 0) {
            mCommentTV.setText(context.getString(R.string.comment));
        } else {
            mCommentTV.setText(comment + "");
        }

        // The publish time is shown through string concatenation, with no formatting.
        mTimeTV.setText(content_info.getPublish_time() + "");
    }

    private void setLikeSelected(boolean isLike) {
        mLikeTV.setSelected(isLike);
    }

    @Override
    public void onRecycled() {

    }
}
