/*
 * Renders the top-level comment shown above a reply thread. It uses the same item_comment layout
 * as ReplyCommentViewHolder but restyles it: the reply button and nested replies are hidden, the
 * name is restyled, and root padding is applied. Only the avatar, like button and image get click
 * listeners, with codes 21, 22 and 24. It loads the first image's thumbnail rather than its url.
 */
package com.lanmerio.funhot.business.detail.reply.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DrawableUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel.CommentBean;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel.CommentBean.ContentSourcesBean;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.common.widget.SecondCommentWidget;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import java.util.List;

/**
 * 二级评论的一级楼主评论的样式
 */
public class ReplyContentViewHolder implements MultiTypeAdapter.ItemRenderer<CommentItem> {
    // 头像点击
    public final static int avatarClickCode = 21;

    // 点赞按钮被点击
    public final static int likeClickCode = 22;

    // 评论图片被点击
    public final static int imageClickCode = 24;

    /**
     * The root container of the row. Its padding is reset only when the bean is non-null.
     */
    @BindView(R.id.item_comment_area)
    RelativeLayout mRootRL;

    @BindView(R.id.detail_comment_avatar)
    CircleImageView mAvatarIV;

    @BindView(R.id.detail_comment_name)
    TextView mNameTV;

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


    @Override
    public int getLayoutRes() {
        return R.layout.item_comment;
    }

    @Override
    public void render(CommentItem data, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
        final View itemView = holder.itemView;
        // The fields are rebound on every render because this renderer owns them. They point at
        // the row drawn most recently.
        ButterKnife.bind(this, itemView);

        final CommentItem item = data;

        // The description ends in the adapter position; for example, position 3 appends "3". It is
        // set before the null-bean check, so it updates even when nothing else does.
        mContentImageIV.setContentDescription(ActivityUtils.getString(R.string.content_image_view_description) + position);

        // No listener is set on mNameTV or mReplyTV in this row; only these three children report
        // taps.
        mAvatarIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(itemView, v, position, avatarClickCode, item);
            }
        });

        mLikeTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(itemView, v, position, likeClickCode, item);
            }
        });

        mContentImageIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(itemView, v, position, imageClickCode, item);
            }
        });

        Context context = AppContext.getContext();

        // These four settings run before the null check, so they apply even when the bean is null.
        // They turn the shared comment layout into the top-level style by hiding the reply button
        // and the nested reply widget.
        mReplyTV.setVisibility(View.GONE);
        mSecondCommentWidget.setVisibility(View.GONE);
        mNameTV.setTextColor(context.getResources().getColor(R.color.color_222222));
        mNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

        CommentBean commentListBean = item.getCommentListBean();
        if (commentListBean != null) {
            CommentBean.MemberBean member = commentListBean.getMember();

            // 头像
            if (member != null) {
                // Appending "" turns a null avatar or nickname into the text "null". When the
                // member is null, the avatar falls back to the default image and the name is
                // cleared.
                ImageLoader.loadUrlSized(mAvatarIV, member.getAvatar() + "", R.drawable.me_default_avatar, R.drawable.me_default_avatar);
                // 姓名
                mNameTV.setText(member.getNickname() + "");
            } else {
                ImageLoader.loadUrlSized(mAvatarIV, "", R.drawable.me_default_avatar, R.drawable.me_default_avatar);
                mNameTV.setText("");
            }
            // 点赞
            int like = commentListBean.getLike_num();
            // A count of zero shows the R.string.dz label instead of the digit. For example, 0
            // shows that label and 5 shows "5".
            if (like == 0) {
                mLikeTV.setText(context.getString(R.string.dz));
            } else {
                mLikeTV.setText(like + "");
            }
            updateLikeState(commentListBean.isLike());

            // 内容
            if (TextUtils.isEmpty(commentListBean.getComment())) {
                mContentTV.setVisibility(View.GONE);
            } else {
                mContentTV.setVisibility(View.VISIBLE);
                mContentTV.setText(commentListBean.getComment() + "");
            }

            List<ContentSourcesBean> content_sources = commentListBean.getContent_sources();

            // Only the first source's thumbnail is loaded, at the bean's width and height. A null
            // or empty list hides the image view.
            if (content_sources != null && content_sources.size() != 0) {
                mContentImageIV.setVisibility(View.VISIBLE);
                ContentSourcesBean contentSourcesBean = content_sources.get(0);
                int width = contentSourcesBean.getWidth();
                int height = contentSourcesBean.getHeight();
                ImageLoader.loadUrlWithSize(mContentImageIV, contentSourcesBean.getThumb() + "", R.color.color_F2F2F2, R.color.color_F2F2F2, width, height);
            } else {
                mContentImageIV.setVisibility(View.GONE);
            }

            // 评论发表时间
            mTimeTV.setText(commentListBean.getCreate_time() + "");

            // The padding is left 0, top 16dp, right 16dp and bottom 20dp, converted to pixels.
            // Rows with a null bean keep their earlier padding.
            mRootRL.setPadding(0, ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(20));
        }

    }

    /**
     * Nothing is released; the listeners set in render remain until the next render replaces them.
     */
    @Override
    public void onRecycled() {

    }

    /**
     * Sets the like icon and text color from isLike, using the same drawables and colors as
     * ReplyCommentViewHolder. The 7 is passed to DrawableUtils as is.
     */
    private void updateLikeState(boolean isLike) {

        int likeIcon = isLike ? R.drawable.like_selected : R.drawable.like_unselect;
        DrawableUtils.setCompoundDrawable(mLikeTV, likeIcon, 7);

        Resources resource = AppContext.getContext().getResources();
        int yesStateList = resource.getColor(R.color.color_FF6F89);
        int noStateList = resource.getColor(R.color.color_666666);

        mLikeTV.setTextColor(isLike ? yesStateList : noStateList);
    }





}
