/*
 * Renders the header row for link content: the author, a link preview made of the title and a
 * thumbnail, and like, comment and share controls with a time. render binds the views and returns
 * early when the item has no content. Otherwise it fills the views from HomeModel.Content and then
 * wires each tappable child to the adapter listener with a CLICK_ code. Because that early return
 * comes before the listeners are set, a row without content gets no fresh listeners.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import java.util.List;

public class DetailLinkContentViewHodler implements MultiTypeAdapter.ItemRenderer<CommentItem> {

    /**
     * Action codes for onItemChildClick; avatar through name use the same values 1 to 6 as
     * DetailContentViewHolder, while 7 here means CLICK_LINK rather than CLICK_NONE.
     */
    public static final int CLICK_NONE = 0;
    public static final int CLICK_AVATAR = 1;
    public static final int CLICK_MORE = 2;
    public static final int CLICK_LIKE = 3;
    public static final int CLICK_COMMENT = 4;
    public static final int CLICK_SHARE = 5;
    public static final int CLICK_AUTHOR_NAME = 6;
    public static final int CLICK_LINK = 7;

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

    @BindView(R.id.detial_link_ll)
    LinearLayout mLinkLL;
    @BindView(R.id.detail_link_img)
    ImageView mLinkImg;
    @BindView(R.id.detail_link_tv)
    TextView mLinkTV;

    @BindView(R.id.detail_content_comment)
    TextView mCommentTV;
    @BindView(R.id.detail_content_like)
    TextView mLikeTV;
    @BindView(R.id.detail_content_time)
    TextView mTimeTV;


    @Override
    public int getLayoutRes() {
        return R.layout.item_detail_link;
    }

    @Override
    public void render(final CommentItem commentItem, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
        final View itemView = holder.itemView;
        ButterKnife.bind(this, itemView);
        Context context = AppContext.getContext();
        // Both the content info wrapper and its inner content must be non-null; otherwise nothing
        // in the row is updated.
        if (commentItem.getContentInfo() == null || commentItem.getContentInfo().getContent_info() == null) {
            return;
        }
        HomeModel.Content content_info = commentItem.getContentInfo().getContent_info();


        // Avatar and nickname are set only when present and non-empty; otherwise those views keep
        // what they showed before.
        if (content_info.getMember() != null) {
            if (!TextUtils.isEmpty(content_info.getMember().getAvatar())) {
                ImageLoader.loadUrlSized(mAvatarIV, content_info.getMember().getAvatar(), R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            }

            if (!TextUtils.isEmpty(content_info.getMember().getNickname())) {
                mAuthorName.setText(content_info.getMember().getNickname());
            }
        }

        String contentDes = content_info.getTitle();
        // The description view is hidden on every render; the title is shown in mLinkTV instead.
        mContentDesc.setVisibility(View.GONE);
        List<HomeModel.Source> contentSources = commentItem.getContentInfo().getContent_info().getContent_sources();
        // Only the first source's thumb is loaded into the link image; with no sources the image
        // view is left untouched.
        if (!CollectionUtils.isEmpty(contentSources)) {
            String url = contentSources.get(0).getThumb();
            ImageLoader.loadUrl(mLinkImg, url);
        }
        mLinkTV.setText(contentDes);

        // Each listener captures itemView, position and commentItem, so a tap reports the row it
        // was last rendered for.
        mAvatarIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_AVATAR, commentItem);
            }
        });
        mMoreIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_MORE, commentItem);
            }
        });

        mShareTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_SHARE, commentItem);
            }
        });
        mAuthorName.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_AUTHOR_NAME, commentItem);
            }
        });

        mCommentTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_COMMENT, commentItem);
            }
        });
        mLikeTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_LIKE, commentItem);
            }
        });
        // The whole link block is the tap target for CLICK_LINK, not just its text or image.
        mLinkLL.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_LINK, commentItem);
            }
        });

        int likeNum = content_info.getLike_num();
        // Zero likes shows the R.string.dz label; for example, 8 likes shows "8".
        if (likeNum == 0) {
            mLikeTV.setText(context.getString(R.string.dz));
        } else {
            mLikeTV.setText(likeNum + "");
        }

        updateLikeState(content_info.isLike());

        int commentNum = content_info.getComment_num();
        // The comment count follows the same rule: 0 shows R.string.comment, and 3 shows "3".
        if (commentNum == 0) {
            mCommentTV.setText(context.getString(R.string.comment));
        } else {
            mCommentTV.setText(commentNum + "");
        }

        // Appending "" turns the publish time value into text, whatever type the getter returns.
        mTimeTV.setText(content_info.getPublish_time() + "");


    }

    @Override
    public void onRecycled() {

    }

    /**
     * Only toggles the like view's selected state; any change in appearance comes from how that
     * view styles its selected state, not from code here.
     */
    private void updateLikeState(boolean isSelected) {
        mLikeTV.setSelected(isSelected);
    }
}
