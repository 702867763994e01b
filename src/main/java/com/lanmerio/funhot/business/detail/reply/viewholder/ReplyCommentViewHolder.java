/*
 * Renders one reply comment in the reply list. It binds the views and attaches five debounced
 * click listeners that pass the tapped child to the adapter's ItemClickListener, with codes 31 to
 * 35. It then fills the avatar, name, like count and state, text, first image, time, nested
 * replies and reply button from the item's CommentBean. The position string passed to the
 * constructor is turned into an int for the nested reply widget. Image taps inside that widget are
 * posted on EventBus instead of going through the listener.
 */
package com.lanmerio.funhot.business.detail.reply.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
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
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel.CommentBean;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.common.widget.SecondCommentWidget;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReplyCommentViewHolder implements MultiTypeAdapter.ItemRenderer<CommentItem> {
    // 头像被点击
    public final static int avatarClickCode = 31;

    // 点赞被点击
    public final static int likeClickCode = 32;

    // 回复被点击
    public final static int replyClickCode = 33;

    // 评论图片被点击
    public final static int imageClickCode = 34;

    // 用户名字被点击
    public final static int nameClickCode = 35;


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
    /**
     * Inside render, the int parameter with the same name hides this field, so the field is read
     * there as this.position. An empty value becomes 0; a non-numeric value makes Integer.parseInt
     * throw NumberFormatException during render.
     */
    private String position;

    public ReplyCommentViewHolder(String position) {
        this.position = position;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_comment;
    }

    @Override
    public void render(CommentItem data, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<CommentItem> listener) {
        final CommentItem item = data;
        final View itemView = holder.itemView;
        // The fields are rebound on every render, so they always refer to the views of the row
        // being drawn now.
        ButterKnife.bind(this, itemView);

        // Each listener captures this render's item and position. The next render of the same
        // views replaces the listener, so a tap reports the most recently bound data.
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

        mReplyTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(itemView, v, position, replyClickCode, item);
            }
        });

        mContentImageIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(itemView, v, position, imageClickCode, item);
            }
        });

        mNameTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onItemChildClick(itemView, v, position, nameClickCode, item);
            }
        });
        Context context = AppContext.getContext();

        CommentBean commentListBean = item.getCommentListBean();
        // With a null bean nothing below runs, so the views keep whatever the previously bound
        // item showed. A null member shows the default avatar and an empty name.
        if (commentListBean != null) {
            CommentBean.MemberBean member = commentListBean.getMember();

            // 头像
            if (member != null) {
                // Appending "" turns a null avatar or nickname into the text "null" rather than
                // passing null on. Both the placeholder and the error image are the default
                // avatar.
                ImageLoader.loadUrlSized(mAvatarIV, member.getAvatar() + "", R.drawable.me_default_avatar, R.drawable.me_default_avatar);
                // 姓名
                mNameTV.setText(member.getNickname() + "");
            } else {
                ImageLoader.loadUrlSized(mAvatarIV, "", R.drawable.me_default_avatar, R.drawable.me_default_avatar);
                mNameTV.setText("");
            }
            // 点赞
            int like = commentListBean.getLike_num();
            // A count of zero shows the R.string.dz label instead of a digit. For example, 0 shows
            // that label and 12 shows "12".
            if (like == 0) {
                mLikeTV.setText(context.getString(R.string.dz));
            } else {
                mLikeTV.setText(like + "");
            }
            // The icon and text color follow the bean's own liked flag, independent of the count
            // shown above.
            updateLikeState(commentListBean.isLike());

            // 内容
            if (TextUtils.isEmpty(commentListBean.getComment())) {
                mContentTV.setVisibility(View.GONE);
            } else {
                mContentTV.setVisibility(View.VISIBLE);
                mContentTV.setText(commentListBean.getComment() + "");
            }

            List<CommentBean.ContentSourcesBean> content_sources = commentListBean.getContent_sources();

            // Only the first source is shown, even if the list holds several; a null or empty list
            // hides the image view. The description always ends in "0", the index of that first
            // source.
            if (content_sources != null && content_sources.size() != 0) {
                mContentImageIV.setVisibility(View.VISIBLE);
                mContentImageIV.setContentDescription(ActivityUtils.getString(R.string.content_image_view_description) + "0");
                CommentBean.ContentSourcesBean contentSourcesBean = content_sources.get(0);
                String url = contentSourcesBean.getUrl() + "";
                int width = contentSourcesBean.getWidth();
                int height = contentSourcesBean.getHeight();
                // The bean's width and height are passed to the loader along with the full url.
                // The same color resource serves as both placeholder and error image.
                ImageLoader.loadUrlWithSize(mContentImageIV, url, R.color.color_F2F2F2, R.color.color_F2F2F2, width, height);
            } else {
                mContentImageIV.setVisibility(View.GONE);
            }

            // 评论发表时间
            mTimeTV.setText(commentListBean.getCreate_time() + "");

            // 二级评论
            mSecondCommentWidget.setReplyData(item, TextUtils.isEmpty(this.position) ? 0 : Integer.parseInt(this.position));
            // Taps on images inside the nested replies do not go to the adapter listener. They are
            // posted on the default EventBus as an ImageEnlargeEvent tagged TYPE_DETAIL_REPLY,
            // carrying the widget's type and image URIs.
            mSecondCommentWidget.setICommentClickListener(new SecondCommentWidget.OnCommentClickListener() {
                @Override
                public void onCommentClick(int type, List<Uri> images) {
                    EventBus.getDefault().post(new ImageEnlargeEvent(ImageEnlargeEvent.TYPE_DETAIL_REPLY, type, images));
                }
            });

            // 回复
            mReplyTV.setVisibility(commentListBean.canReply() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Nothing is released here. The click listeners set in render stay on the views until the next
     * render replaces them.
     */
    @Override
    public void onRecycled() {

    }

    /**
     * Shows the liked state. When liked, it uses the like_selected icon and the color_FF6F89 text
     * color; otherwise like_unselect and color_666666. The icon goes through
     * DrawableUtils.setCompoundDrawable with the 7 passed as is.
     */
    private void updateLikeState(boolean isLike) {

        int likeIcon = isLike ? R.drawable.like_selected : R.drawable.like_unselect;
        DrawableUtils.setCompoundDrawable(mLikeTV, likeIcon, 7);

        // The colors are read from the application context's resources on every call; nothing is
        // cached between renders.
        Resources resource = AppContext.getContext().getResources();
        int yesStateList = resource.getColor(R.color.color_FF6F89);
        int noStateList = resource.getColor(R.color.color_666666);

        mLikeTV.setTextColor(isLike ? yesStateList : noStateList);
    }

}
