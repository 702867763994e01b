/*
 * Shows a video item's cover image and hosts its player view. bindItem sizes this layout from the
 * first content source and loads its thumbnail. startPlay either creates a new
 * HomePlayerController or resumes the current one, then inserts its player view; showCover takes
 * that view out again. The player field is shared state used by startPlay, setMyPlayer, pause,
 * resume and release. The cover height bounds are set in onFinishInflate, so bindItem relies on
 * inflation having finished.
 */
package com.lanmerio.funhot.business.detail.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qukan.media.player.QkmPlayerView;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;
import com.lanmerio.funhot.business.home.widget.HomePlayerController;

import java.util.List;

public class VideoDetailContainer extends RelativeLayout implements ItemPlayerHost {

    private static final String TAG = VideoDetailContainer.class.getSimpleName();
    @BindView(R.id.deatil_video_container_cover_img)
    ImageView imgCover;

    private HomePlayerController player;
    /**
     * Half and a third of the screen height. bindItem clamps its computed height into this range;
     * both stay 0 until onFinishInflate runs.
     */
    private int maxCoverHeight;
    private int minCoverHeight;

    public VideoDetailContainer(Context context) {
        this(context, null);

    }

    public VideoDetailContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        maxCoverHeight = DeviceHelper.getScreenHeight(getContext()) / 2;
        minCoverHeight = DeviceHelper.getScreenHeight(getContext()) / 3;
    }

    /**
     * Does nothing unless the player is absent or fully idle: not playing, no share panel, no
     * progress view and not attached. On a mobile network a toast warns about data use, but only
     * when that tip is enabled.
     */
    @Override
    public void startPlay(String videoUrl, int videoId, int time, boolean withData) {
        //不是在播放，也没在分享
        if ((player == null || !player.isPlaying())// 不在播放
                && (player == null || !player.isShareVisible())// 不显示分享
                && (player == null || !player.isProgressVisible())// 不显示进度条
                && (player == null || !player.isAttached())// 没被Attched
                ) {
            if (AppContext.getInstance().isMobileNetwork()) {
                if (AppContext.getInstance().isDataUsageTipEnabled()) {
                    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.use_data_net_ing));
                }

            }
            // A fresh controller is built when there is none, when another video id is asked for,
            // or when the current one is still at position 0. Otherwise the existing controller
            // resumes and the cover is hidden.
            if (player == null || videoId != player.getVideoId()
                    || player.getCurrentPosition() == 0) {
                player = new HomePlayerController();
                player.start(getContext(), videoUrl, videoId, time, withData);
            }else{
                imgCover.setVisibility(GONE);
                player.play();
            }
            // Index 0 puts the player view first among the children, so it draws beneath the
            // others.
            addView(player.getPlayer(), 0);
        }
    }

    @Override public void reset() {

    }


    /**
     * Acts only on a playing controller, pausing it and stopping its updates.
     */
    @Override
    public void pausePlay() {
        LogUtils.logInfoWithTag(TAG, "resetForActivityPause");
        if (player != null && player.isPlaying() && imgCover != null) {
            player.pause();
            player.stopUpdatesAndHide();
        }
    }

    /**
     * Resumes only when stopped with no share panel, and swaps the full progress layout for the
     * bottom progress bar.
     */
    @Override
    public void resumePlay() {
        LogUtils.logInfoWithTag(TAG, "playForActivityResume");
        if (player != null&& imgCover != null && !player.isPlaying() && !player.isShareVisible()) { // 不在播放，也没在分享
            imgCover.setVisibility(GONE);
            player.play();
            player.setBottomProgressVisibility(VISIBLE);
            player.setProgressLayoutVisibility(GONE);
        }
    }

    /**
     * Fills the caller's rect with this view's visible part in local coordinates instead of
     * returning a new one.
     */
    @Override
    public void setPlayRect(Rect playRect) {
        this.getLocalVisibleRect(playRect);
    }

    @Override
    public int getViewHeight() {
        return this.getHeight();
    }

    @Override
    public ImageView getImgPlay() {
        return null;
    }

    @Override
    public HomePlayerController getPlayer() {
        return player;
    }

    @Override public void setMyPlayer(HomePlayerController player) {
        this.player = player;
    }

    /**
     * Removes only the player's view and keeps the controller, so a later startPlay with the same
     * id can resume it.
     */
    @Override
    public void showCover() {
        if (player != null) {
            this.removeView(player.getPlayer());
        }
    }

    @Override public void attachPlayer(HomePlayerController player) {

    }

    @Override
    public void attachContainer(View view) {
             this.addView(view);
    }

    @Override public void attachPlayerView(QkmPlayerView player) {
        this.removeView(player);
    }

    @Override public void setMyLayoutParams(LinearLayout.LayoutParams params) {
        this.setLayoutParams(params);
    }

    /**
     * The cast requires LinearLayout params on this view; any other kind throws
     * ClassCastException.
     */
    @Override public LinearLayout.LayoutParams getMyLayoutParams() {
        return (LinearLayout.LayoutParams) this.getLayoutParams();
    }

    /**
     * Returns without changing the layout when there is no content or no source. The width always
     * becomes the screen width.
     */
    @Override
    public void bindItem(HomeModel.HomeItemModel data) {
        HomeModel.Content content = data.getContent_info();
        if (content == null) {
            return;
        }
        List<HomeModel.Source> sourceList = content.getContent_sources();
        if (sourceList == null || sourceList.isEmpty()) {
            return;
        }
        HomeModel.Source source = sourceList.get(0);
        ViewGroup.LayoutParams params = this.getLayoutParams();
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int contentWidth = DeviceHelper.getScreenWidth(getContext());
        srcWidth = srcWidth == 0 ? contentWidth : srcWidth;
        // Example on a 1080x1920 screen with a 1920x1080 source: integer division gives
        // 1080*1080/1920 = 607, which is below the 640 minimum, so the height becomes 640. A
        // height of 0 falls back to 210dp.
        int reCalculateHeihgt = contentWidth * srcHeight / srcWidth;
        reCalculateHeihgt =
                reCalculateHeihgt == 0 ? DeviceHelper.dp2px(getContext(), 210.0F) : reCalculateHeihgt;
        reCalculateHeihgt = reCalculateHeihgt > maxCoverHeight ? maxCoverHeight : reCalculateHeihgt;
        reCalculateHeihgt =
                reCalculateHeihgt < minCoverHeight ? minCoverHeight : reCalculateHeihgt;
        params.width = contentWidth;
        params.height = reCalculateHeihgt;
        this.setLayoutParams(params);
        imgCover.setVisibility(VISIBLE);
        ImageLoader.loadUrl(imgCover, source.getThumb());
    }

    @Override
    public void hideCover() {
        if (imgCover != null) {
            imgCover.setVisibility(GONE);
        }
    }

    /**
     * Releases the controller without clearing the field, so later calls still reach that
     * instance.
     */
    @Override public void refreshLayout() {
        if(player != null){
            player.release();
        }
    }
}
