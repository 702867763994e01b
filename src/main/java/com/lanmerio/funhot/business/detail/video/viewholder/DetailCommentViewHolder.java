/*
 * Renders one comment row: avatar and name, like count and state, text, the first attached image,
 * time, a hot marker, nested replies and a reply button. render binds the view fields, wires each
 * tappable child to the adapter listener with its own CLICK_ code, and only then reads the comment
 * bean, so clicks are wired even when the bean is missing. Taps inside the nested reply widget go
 * to the default EventBus rather than to the listener. updateLikeState styles the like button from
 * the bean's like flag.
 */
package com.lanmerio.funhot.business.detail.video.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DrawableUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.event.ImageEnlargeEvent;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.common.widget.SecondCommentWidget;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DetailCommentViewHolder implements MultiTypeAdapter.ItemRenderer<CommentItem> {

    /**
     * Action codes passed to onItemChildClick so the listener can tell which child was tapped;
     * they start at 11, apart from the 0 to 7 codes used by the content renderers in this package.
     */
    public static final int CLICK_AVATAR = 11;
    public static final int CLICK_LIKE = 12;
    public static final int CLICK_REPLY = 13;
    public static final int CLICK_IMAGE = 14;
    public static final int CLICK_NAME = 15;


    @BindView(R.id.detail_comment_name)
    TextView mNameTV;
    @BindView(R.id.detail_comment_avatar)
    CircleImageView mAvatarIV;
    @BindView(R.id.detail_comment_like)
    TextView mLikeTV;
    @BindView(R.id.detail_comment_content)
    TextView mContentTV;
    @BindView(R.id.detail_comment_time)
    TextView mTimeTV;
    @BindView(R.id.detail_comment_reply)
    TextView mReplyTV;

    @BindView(R.id.detail_second_comment_widget)
    SecondCommentWidget mSecondCommentWidget;
    @BindView(R.id.detail_comment_image)
    ImageView mContentImageIV;

    @BindView(R.id.detail_comment_hot)
    ImageView mCommentHot;


    @Override
    public int getLayoutRes() {
        return R.layout.item_comment;
    }

    @Override
    public void render(final CommentItem commentItem, final MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
        final View itemView = holder.itemView;
        // Binding on every render points the fields at this row's views, and the listeners below
        // capture itemView, position and commentItem, so a tap reports the row it was wired for.
        ButterKnife.bind(this, itemView);

        // Each tap reaches onSafeClick through DebouncedClickListener and is forwarded with the
        // row view, the tapped view, the position, an action code and the item.
        mAvatarIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_AVATAR, commentItem);
            }
        });
        mLikeTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_LIKE, commentItem);
            }
        });
        mReplyTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_REPLY, commentItem);
            }
        });
        mContentImageIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_IMAGE, commentItem);
            }
        });
        mNameTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onItemChildClick(itemView, view, position, CLICK_NAME, commentItem);
            }
        });


        Context context = AppContext.getContext();

        DetailCommentListModel.CommentBean commentListBean = commentItem.getCommentListBean();
        // Without a bean the row keeps whatever text and images its views already held; only the
        // listeners above were refreshed.
        if (commentListBean == null) {
            return;
        }

        DetailCommentListModel.CommentBean.MemberBean author = commentListBean.getMember();
        // With no author, the default avatar and an empty name are shown.
        if (author != null) {
            ImageLoader.loadUrlSized(mAvatarIV, author.getAvatar() + "", R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            mNameTV.setText(author.getNickname() + "");
        } else {
            ImageLoader.loadUrlSized(mAvatarIV, "", R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            mNameTV.setText("");
        }

        int likeNum = commentListBean.getLike_num();
        // Zero likes shows the R.string.dz label instead of a number; for example, 25 likes shows
        // "25".
        if (likeNum == 0) {
            mLikeTV.setText(context.getString(R.string.dz));
        } else {
            mLikeTV.setText(likeNum + "");
        }

        // Icon and text colour follow the bean's isLike flag, independent of the count.
        updateLikeState(commentListBean.isLike());

        // Null or empty comment text hides the text view completely instead of leaving a blank
        // line.
        if (TextUtils.isEmpty(commentListBean.getComment())) {
            mContentTV.setVisibility(View.GONE);
        } else {
            mContentTV.setVisibility(View.VISIBLE);
            mContentTV.setText(commentListBean.getComment() + "");
        }

        List<DetailCommentListModel.CommentBean.ContentSourcesBean> content_sources = commentListBean.getContent_sources();
        // Only the first entry of content_sources is shown, as a thumbnail; a null or empty list
        // hides the image view.
        if (content_sources == null || content_sources.size() == 0) {
            mContentImageIV.setVisibility(View.GONE);
        } else {
            mContentImageIV.setVisibility(View.VISIBLE);
            // The description is the image description string with the index 0 appended, matching
            // the single image shown.
            mContentImageIV.setContentDescription(ActivityUtils.getString(R.string.content_image_view_description) + 0);
            String thumb = content_sources.get(0).getThumb() + "";

            // The same grey colour resource is passed for both fallback drawables while the
            // thumbnail loads.
            ImageLoader.loadUrlSized(mContentImageIV, thumb, R.color.color_F2F2F2, R.color.color_F2F2F2);
        }
        mTimeTV.setText(commentListBean.getCreate_time() + "");

        mCommentHot.setVisibility(commentListBean.isHot() ? View.VISIBLE : View.GONE);


        // The reply widget receives the whole item, not only the bean.
        mSecondCommentWidget.setDataShow(commentItem);
        // Taps inside the reply widget are posted to the default EventBus as an ImageEnlargeEvent
        // carrying the comment type and images.
        mSecondCommentWidget.setICommentClickListener((type, images) -> EventBus.getDefault().post(new ImageEnlargeEvent(ImageEnlargeEvent.TYPE_DETAIL_COMMENT, type, images)));


        // The reply button appears only when the bean's canReply returns true.
        mReplyTV.setVisibility(commentListBean.canReply() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecycled() {

    }

    /**
     * Sets the like icon through DrawableUtils.setCompoundDrawable with 7 as its last argument,
     * and colours the text color_FF6F89 when selected or color_666666 otherwise.
     */
    private void updateLikeState(boolean isSelected) {
        int drawableId = isSelected ? R.drawable.like_selected : R.drawable.like_unselect;
        DrawableUtils.setCompoundDrawable(mLikeTV, drawableId, 7);

        int selectedColor = AppContext.getContext().getResources().getColor(R.color.color_FF6F89);
        int unselectedColor = AppContext.getContext().getResources().getColor(R.color.color_666666);
        mLikeTV.setTextColor(isSelected ? selectedColor : unselectedColor);

    }


}
