/*
 * Displays one detail item. After inflation it binds its child views. bindData then fills the
 * author avatar and name, the title, the like and comment counts and the publish time from a
 * HomeItemModel. When its video container has no children, it posts an AddVideoToDetailEvent
 * carrying that container on the default EventBus so a subscriber can attach the video. Getters
 * expose each child view to callers.
 */
package com.lanmerio.funhot.business.detail.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.event.AddVideoToDetailEvent;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import de.greenrobot.event.EventBus;

public class VideoDetailItemLayout extends LinearLayout {
 
    @BindView(R.id.detail_video_container_rl)
    VideoDetailContainer deatilContainer;

    @BindView(R.id.detail_content_avatar)
    CircleImageView mAvatarIV;

    @BindView(R.id.detail_content_more)
    ImageView mMoreIV;

    @BindView(R.id.detail_content_share)
    TextView mShareTV;
    @BindView(R.id.detail_content_comment)
    TextView mCommentTV;
    @BindView(R.id.detail_content_like)
    TextView mLikeTV;

    @BindView(R.id.detail_content_time)
    TextView mTimeTV;
    @BindView(R.id.detail_content_name)
    TextView mNameTV;
    @BindView(R.id.detail_content_des)
    TextView mDesTV;

    public VideoDetailItemLayout(Context context) {
        this(context, null);

    }

    public VideoDetailItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailItemLayout(Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    /**
     * Getters return the bound child views, which are null until onFinishInflate binds them.
     */
    public VideoDetailContainer getDeatilContainer() {
        return deatilContainer;
    }

    public CircleImageView getmAvatarIV() {
        return mAvatarIV;
    }

    public ImageView getmMoreIV() {
        return mMoreIV;
    }

    public TextView getmShareTV() {
        return mShareTV;
    }

    public TextView getmCommentTV() {
        return mCommentTV;
    }

    public TextView getmLikeTV() {
        return mLikeTV;
    }

    public TextView getmTimeTV() {
        return mTimeTV;
    }

    public TextView getmNameTV() {
        return mNameTV;
    }

    public TextView getmDesTV() {
        return mDesTV;
    }


 public void bindData(HomeModel.HomeItemModel data) {
     // AppContext is ensured before the null checks, so this runs even when data is null.
     AppContext.ensureInstance();
    if(data == null){
        return;
    }
    HomeModel.Content content = data.getContent_info();
     if(content == null){
         return;
     }
     HomeModel.Member  owner = content.getMember();
     // Without a member, the avatar and name keep whatever an earlier bind set.
     if(owner != null){
         ImageLoader.loadUrlSized(mAvatarIV, "" + owner.getAvatar(),
                 R.drawable.me_default_avatar,
                 R.drawable.me_default_avatar);
         // Concatenating with an empty string turns any value into text, so a null nickname
         // becomes the word null.
         mNameTV.setText("" + owner.getNickname());
     }
     String title = content.getTitle();
     // An empty or null title hides the description line rather than leaving it blank.
     if(!TextUtils.isEmpty(title)){
         mDesTV.setVisibility(VISIBLE);
         mDesTV.setText("" + title);
     }else{
         mDesTV.setVisibility(GONE);
     }
     showLike(content.getLike_num(),content.isLike());
     showComment(content.getComment_num());
     mTimeTV.setText("" + content.getPublish_time());

     //add video
     if( deatilContainer.getChildCount() == 0){
         EventBus.getDefault().post(new AddVideoToDetailEvent(deatilContainer));
     }

     LogUtils.logInfoWithTag("fyang", "showData");
 }

    /**
     * A count of 0 shows the like label instead of a number. The selected state follows isLike.
     */
    public void showLike(int likeNum, boolean isLike) {
        if (likeNum == 0) {
            mLikeTV.setText(ActivityUtils.getString(R.string.dz));
        } else {
            mLikeTV.setText("" + likeNum);
        }
        setLikeSelected( isLike);
    }
    private void setLikeSelected(boolean isLike){
        mLikeTV.setSelected(isLike);

    }

    public void showComment(int commentNum) {
        // Zero comments show the comment label in place of the number.
        if (commentNum == 0) {
            mCommentTV.setText(ActivityUtils.getString(R.string.comment));
        } else {
            mCommentTV.setText("" + commentNum);
        }
    }
}
