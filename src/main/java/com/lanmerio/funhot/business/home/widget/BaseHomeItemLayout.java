/*
 * Header, footer and hot-comment block shared by home feed items, as a LinearLayout whose children
 * ButterKnife binds in onFinishInflate. bindData must come after inflation: it fills title, time,
 * like and comment counts, author and avatar from the item's content, sets the more, delete and
 * bottom views by the Activity the view was inflated in, and shows the first hot comment if there
 * is one. The getters hand the bound views to callers.
 */
package com.lanmerio.funhot.business.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.work.other.OtherCenterActivity;
import com.lanmerio.funhot.business.work.self.MyWorkActivity;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import java.util.List;

public class BaseHomeItemLayout extends LinearLayout {


    /**
     * Filled by ButterKnife in onFinishInflate and null before it.
     */
    @BindView(R.id.home_common_top_avatar)
    CircleImageView imgAvatar;
    @BindView(R.id.home_common_top_nick_time_tv)
    TextView tvAuthor;
    @BindView(R.id.home_common_top_dot_view)
    View dotView;
    @BindView(R.id.home_common_top_time_tv)
    TextView tvTime;
    @BindView(R.id.home_common_top_more_img)
    ImageView imgMore;
    @BindView(R.id.home_common_top_delete_img)
    ImageView imgDelete;
    @BindView(R.id.home_common_top_title_tv)
    TextView tvTitle;

    @BindView(R.id.home_common_bottom_rl)
    RelativeLayout rlBottom;
    @BindView(R.id.home_common_bottom_share_tv)
    TextView tvShare;
    @BindView(R.id.home_common_bottom_comment_tv)
    TextView tvComment;
    @BindView(R.id.home_common_bottom_dz_tv)
    TextView tvDz;

    @BindView(R.id.home_commone_hot_comment_rl)
    RelativeLayout rlHotComment;
    @BindView(R.id.home_common_hot_comment_thumbs)
    TextView tvThumbs;
    @BindView(R.id.home_common_hot_comment_advtar_img)
    CircleImageView imgHotAdvtar;
    @BindView(R.id.home_common_hot_comment_nickname_tv)
    TextView tvHotNickname;
    @BindView(R.id.home_common_hot_comment_content_tv)
    TextView tvHotContent;
    @BindView(R.id.home_common_hot_comment_content_img)
    ImageView imgHotContent;

    @BindView(R.id.home_common_gap_view)
    View viewGap;

    /**
     * Constructors chain to the three-argument form with null attributes and style 0.
     */
    public BaseHomeItemLayout(Context context) {
        this(context, null);
    }

    public BaseHomeItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHomeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so this is the earliest point to bind;
        // bindData before it would hit null fields.
        ButterKnife.bind(this, this);
    }

    /**
     *
     * [绑定数据填充子项]
     * @param itemModel [子项数据]
     */
    public void bindData(HomeModel.HomeItemModel itemModel) {
        // itemModel is dereferenced here at once, so it must not be null.
        HomeModel.Content contentInfo = itemModel.getContent_info();
        if (contentInfo != null) {
            tvTime.setText(contentInfo.getPublish_time());

            // Link content always hides the title, whatever its text.
            if(contentInfo.isLink()){
                tvTitle.setText("");
                tvTitle.setVisibility(GONE);
            }else{
                if(TextUtils.isEmpty(contentInfo.getTitle())){
                    tvTitle.setText("");
                    tvTitle.setVisibility(GONE);
                }else{
                    tvTitle.setText(contentInfo.getTitle());
                    tvTitle.setVisibility(VISIBLE);
                }
            }
            // A count of 0 shows the R.string.dz label instead of a number, so 0 likes shows the
            // label and 12 shows "12"; selection mirrors is_like. The comment count follows the
            // same rule with its own label.
            tvDz.setText(contentInfo.getLike_num()==0?ActivityUtils.getString(R.string.dz):String.valueOf(contentInfo.getLike_num()));
            tvDz.setSelected(contentInfo.is_like());
            tvComment.setText(contentInfo.getComment_num() == 0 ? ActivityUtils.getString(R.string.comment) : String.valueOf(contentInfo.getComment_num()));
            // With no member, tvAuthor is cleared, so a reused view does not keep the previous
            // author.
            if (contentInfo.getMember() != null) {
                String nickName = contentInfo.getMember().getNickname();
                // Names over 10 characters keep the first 10 plus "...", so a 13-character name
                // shows as 13 characters; exactly 10 stays whole.
                if (!TextUtils.isEmpty(nickName)&&nickName.length() > 10) {
                    nickName = nickName.substring(0, 10) + "...";
                }
                tvAuthor.setText(nickName);
            } else {
                tvAuthor.setText("");
            }
        } else {
            tvTitle.setText("");
            tvTitle.setVisibility(GONE);
        }


        // Taken again here so that null content gives a null member and skips the avatar step.
        HomeModel.Member member = contentInfo == null ? null : contentInfo.getMember();
        if (member != null) {
            // An empty avatar URL shows the default avatar.
            if (!TextUtils.isEmpty(member.getAvatar())) {
                ImageLoader.loadUrlSized(imgAvatar, member.getAvatar(), R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            } else {
                imgAvatar.setImageResource(R.drawable.me_default_avatar);
            }
        }

        // getContext() is the Context the view was inflated with, so only a view inflated directly
        // in one of these Activities takes its branch; anything else, including a wrapped Context,
        // gets the feed layout with time and dot hidden and the more icon shown.
        if (getContext() instanceof OtherCenterActivity) {
            imgMore.setVisibility(GONE);
            imgDelete.setVisibility(GONE);
        } else if (getContext() instanceof MyWorkActivity) {
            imgMore.setVisibility(GONE);
            imgDelete.setVisibility(VISIBLE);
            // In MyWorkActivity the share, comment and like bar shows only for items that passed.
            if (itemModel.isPass()) {
                rlBottom.setVisibility(VISIBLE);
            } else {
                rlBottom.setVisibility(GONE);
            }
        } else {
            dotView.setVisibility(GONE);
            tvTime.setVisibility(GONE);
            imgMore.setVisibility(VISIBLE);
            imgDelete.setVisibility(GONE);
        }
        // Only the first hot comment is shown; its like count fills the home_thumbs_prefix format
        // string.
        List<HomeModel.HotCommentItem> hot_comments = itemModel.getHot_comments();
        if (hot_comments != null && !hot_comments.isEmpty()) {
            viewGap.setVisibility(VISIBLE);
            getRlHotComment().setVisibility(VISIBLE);
            HomeModel.HotCommentItem hotComment = hot_comments.get(0);
            getTvThumbs().setText(AppContext.getContext().getString(R.string.home_thumbs_prefix, String.valueOf(hotComment.getLike_num())));
            HomeModel.Member commentMember = hotComment.getMember();
            if (commentMember != null) {
                getTvNickname().setText(commentMember.getNickname());
                ImageLoader.loadUrl(imgHotAdvtar, commentMember.getAvatar());
            } else {
                getTvNickname().setText("");
                imgHotAdvtar.setImageResource(R.drawable.me_default_avatar);
            }
            tvHotContent.setText(hotComment.getComment());
            List<HomeModel.Source> commentSources = hotComment.getContent_sources();
            // Only the first attached source's thumbnail is shown; without sources the image is
            // hidden.
            if (commentSources != null && !commentSources.isEmpty()) {
                HomeModel.Source source = commentSources.get(0);
                imgHotContent.setVisibility(VISIBLE);
                ImageLoader.loadUrl(imgHotContent, source.getThumb());
            } else {
                imgHotContent.setVisibility(GONE);
            }
        } else {
            // With no hot comment the gap is hidden, except for items that did not pass when shown
            // in MyWorkActivity.
            getRlHotComment().setVisibility(GONE);
            viewGap.setVisibility(GONE);
            if (getContext() instanceof MyWorkActivity) {
                if (!itemModel.isPass()) {
                    viewGap.setVisibility(VISIBLE);
                }
            }
        }
    }



    /**
     * Getters return the bound views, which are null before onFinishInflate.
     */
    public TextView getTvAuthor() {
        return tvAuthor;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getImgMore() {
        return imgMore;
    }

    public TextView getTvShare() {
        return tvShare;
    }

    public TextView getTvComment() {
        return tvComment;
    }

    public TextView getTvDz() {
        return tvDz;
    }

    public RelativeLayout getRlHotComment() {
        return rlHotComment;
    }

    public TextView getTvThumbs() {
        return tvThumbs;
    }

    /**
     * Returns the hot comment's avatar; the author's avatar comes from getImgAvatar.
     */
    public CircleImageView getImgAdvtar() {
        return imgHotAdvtar;
    }

    /**
     * Returns the hot comment's nickname view; the author's name is getTvAuthor.
     */
    public TextView getTvNickname() {
        return tvHotNickname;
    }

    public TextView getTvHotContent() {
        return tvHotContent;
    }

    public ImageView getImgHotContent() {
        return imgHotContent;
    }

    /**
     * Returns the delete ImageView despite the Tv prefix.
     */
    public ImageView getTvDelete() {
        return imgDelete;
    }

    public CircleImageView getImgAvatar() {
        return imgAvatar;
    }
}
