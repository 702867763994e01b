/*
 * Hosts a home feed video. It holds a cover image and a play icon from the layout, and while
 * playing, the view of a HomePlayerController inserted at child index 0. bindItem sizes the
 * container from the source's aspect ratio and loads the cover. startPlay either resumes the
 * existing controller for the same video or creates a new one. reset, pausePlay and
 * onDetachedFromWindow stop playback and bring back the cover and play icon. The controller lives
 * in the player field, which setMyPlayer and attachPlayer can also set, and several methods skip
 * work while imgCover or imgPlay is still null.
 */
package com.lanmerio.funhot.business.home.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qukan.media.player.QkmPlayerView;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.event.video.CheckPlayVideoCountEvent;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HomeVideoContainer extends RelativeLayout implements ItemPlayerHost{

    private static final String TAG = HomeVideoContainer.class.getSimpleName();
    @BindView(R.id.home_video_container_cover_img)
    ImageView imgCover;
    @BindView(R.id.home_video_container_play_img)
    ImageView imgPlay;

    /**
     * Height bounds for bindItem, set in onFinishInflate to half and a third of the screen height.
     * Both are 0 until then.
     */
    private int maxHeight;
    private int minHeight;
    /**
     * Null until startPlay, setMyPlayer or attachPlayer supplies a controller.
     */
    HomePlayerController player;

    public HomeVideoContainer(Context context) {
        this(context, null);
    }

    public HomeVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fills imgCover and imgPlay through HomeVideoContainer_ViewBinding. Any method that uses
        // those views depends on this having run.
        ButterKnife.bind(this, this);
        maxHeight = DeviceHelper.getScreenHeight(getContext()) / 2;
        minHeight = DeviceHelper.getScreenHeight(getContext()) / 3;
    }

    /**
     * Does nothing for an empty URL, or while the current controller is playing or showing its
     * share or progress layer. If the controller's view is attached, the call resets instead of
     * playing, so calling it again on an attached player stops it and restores the cover.
     */
    @Override
    public void startPlay(String sourceUrl, int id, final int startPosition, boolean immediate) {

        if (TextUtils.isEmpty(sourceUrl))
            return;
        if (player != null && player.isPlaying())
            return;
        if (player != null && player.isShareVisible())
            return;
        if (player != null && player.isProgressVisible())
            return;

        boolean isAttached = false;
        if (player != null) {
            isAttached =  player.isAttached();
        }
        //已经 attached 时重置
        if (isAttached) {
            reset();
        } else {
            // The warning appears only on a connected mobile network, before both the resume path
            // and the fresh-start path.
            if (AppContext.getInstance().isNetworkConnected() && AppContext.getInstance().isMobileNetwork()) {
                ToastUtils.showWarningToast(ActivityUtils.getString(R.string.use_data_net_ing));
            }

            // Resuming needs the same video id and a nonzero current position. Otherwise a new
            // controller is created that starts at startPosition.
            if (player != null && id == player.getVideoId() && player.getCurrentPosition() != 0) {
                imgPlay.setVisibility(GONE);
                imgCover.setVisibility(GONE);
                player.play();
                // Index 0 puts the player view first among the children, so the cover and play
                // icon draw above it.
                addView(player.getPlayer(), 0);
                // This event is posted only on the resume path, and carries the controller's
                // source page and container.
                CheckPlayVideoCountEvent event = new CheckPlayVideoCountEvent(player.getFromPage(), player.getHomeContainer());
                EventBus.getDefault().post(event);
            } else {
                player = new HomePlayerController();
                player.start(getContext(), sourceUrl, id, startPosition, immediate);
                addView(player.getPlayer(), 0);
            }
        }

    }

    /**
     * No-op until the views are bound and a controller exists. If the player view is attached, it
     * shows the replay state and is removed. The controller itself is kept for a later startPlay.
     */
    @Override
    public void reset() {
        if (player == null || imgCover == null || imgPlay == null)
            return;
        player.pause();
        if (player.isAttached()) {
            player.showReplayState();
            removeView(player.getPlayer());
        }
        imgCover.setVisibility(VISIBLE);
        imgPlay.setVisibility(VISIBLE);
        player.stopUpdatesAndHide();

    }

    /**
     * Acts only while playing. Unlike reset, it leaves the player view attached.
     */
    @Override
    public void pausePlay() {
        if (player != null && player.isPlaying() && imgCover != null && imgPlay != null) {
            player.pause();
            imgCover.setVisibility(VISIBLE);
            imgPlay.setVisibility(VISIBLE);
            player.stopUpdatesAndHide();
        }
    }

    /**
     * Skipped when already playing or when the share layer is visible. After resuming, the bottom
     * progress bar is shown and the progress layout hidden.
     */
    @Override
    public void resumePlay() {
        if (player == null || imgPlay == null || imgCover == null ||
                player.isPlaying() || player.isShareVisible())
            return;
        imgPlay.setVisibility(GONE);
        imgCover.setVisibility(GONE);
        player.play();
        player.setBottomProgressVisibility(VISIBLE);
        player.setProgressLayoutVisibility(GONE);
    }

    /**
     * Writes the part of this view that is visible on screen, in its own coordinates, into the
     * caller's rect. The boolean result is discarded.
     */
    @Override
    public void setPlayRect(Rect visibleRect) {
        // 当前视频可见的矩形
        getLocalVisibleRect(visibleRect);
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public void hideCover() {
        imgCover.setVisibility(GONE);
        imgPlay.setVisibility(GONE);
    }


    /**
     * A null item or null content leaves the view unchanged. Status 6 or 7 shows a fixed cover and
     * returns before any resizing or thumbnail loading. A missing first source, URL or thumbnail
     * also returns early.
     */
    @Override
    public void bindItem(HomeModel.HomeItemModel itemModel) {
        if (itemModel == null)
            return;
        HomeModel.Content contentInfo = itemModel.getContent_info();
        if (contentInfo == null)
            return;
        int status = contentInfo.getStatus();
        if (status == 6 || status == 7) {
            showStatusCover(contentInfo.getStatus());
            return;
        }

        List<HomeModel.Source> contentSources = contentInfo.getContent_sources();
        if (CollectionUtils.isEmpty(contentSources))
            return;
        HomeModel.Source source = contentSources.get(0);
        if (source == null)
            return;
        String url = source.getUrl();
        String thumb = source.getThumb();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(thumb))
            return;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        //view 固定宽度100%
        int screenWidth = DeviceHelper.getScreenWidth(getContext());
        int w = source.getWidth();
        int h = source.getHeight();
        //比例，高*屏幕宽度/宽 = view应该的高度
        int realHeight = h * screenWidth / (w == 0 ? screenWidth : w);
        // A zero result, from a missing height, falls back to 210dp before the clamping below.
        if (realHeight == 0) {
            realHeight = DeviceHelper.dp2px(getContext(), 210);
        }
        //view 高度最高不能超过屏幕高度的一半
        if (realHeight > maxHeight) {
            realHeight = maxHeight;
        }
        // Together with the check above, this keeps the height between minHeight and maxHeight. On
        // a 1920-high screen that range is 640 to 960, so the 607 above becomes 640.
        if (realHeight < minHeight) {
            realHeight = minHeight;
        }
        layoutParams.width = screenWidth;
        layoutParams.height = realHeight;
        setLayoutParams(layoutParams);

        imgCover.setVisibility(VISIBLE);
        imgPlay.setVisibility(VISIBLE);
        ImageLoader.loadUrlSized(imgCover, source.getThumb(), R.color.color_F2F2F2, R.color.color_F2F2F2);
    }

    /**
     * From bindItem only 6 and 7 arrive here. Any other status gets a plain color_F2F2F2 fill, and
     * the play icon is hidden in every case.
     */
    private void showStatusCover(int status) {
        imgPlay.setVisibility(GONE);
        imgCover.setVisibility(VISIBLE);
        if (status == 6) {
            imgCover.setImageResource(R.drawable.video_status6);
        } else if (status == 7) {
            imgCover.setImageResource(R.drawable.video_status7);
        } else {
            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.color_F2F2F2));
            imgCover.setImageDrawable(background);
        }
    }

    @Override
    public ImageView getImgPlay() {
        return imgPlay;
    }

    @Override
    public HomePlayerController getPlayer() {
        return player;
    }

    @Override
    public void setMyPlayer(HomePlayerController player) {
        this.player = player;
    }

    /**
     * Removes the controller's view and shows the cover again. Needs player to be set.
     */
    @Override
    public void showCover() {
        imgCover.setVisibility(VISIBLE);
        imgPlay.setVisibility(VISIBLE);
        removeView(player.getPlayer());
    }

    /**
     * Hides the cover and play icon. It then adds the view of the controller already held, or, if
     * none is held, stores the given one and adds its view. Any exception from addView, such as
     * Android's for a view that already has a parent, is swallowed.
     */
    @Override
    public void attachPlayer(HomePlayerController player) {
        imgPlay.setVisibility(GONE);
        imgCover.setVisibility(GONE);

        try {
            if (this.player != null) {
                addView(this.player.getPlayer());
            } else {
                setMyPlayer(player);
                addView(player.getPlayer());
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Appended last, so the container draws above the cover and play icon.
     */
    @Override
    public void attachContainer(View container) {
        addView(container);

    }

    /**
     * Removes the given player view from this container.
     */
    @Override
    public void attachPlayerView(QkmPlayerView player) {
        removeView(player);
    }

    @Override
    public void setMyLayoutParams(LinearLayout.LayoutParams params) {
        setLayoutParams(params);
    }

    @Override
    public LinearLayout.LayoutParams getMyLayoutParams() {
        return (LinearLayout.LayoutParams) getLayoutParams();
    }

    /**
     * Releases the controller but keeps the reference in player.
     */
    @Override
    public void refreshLayout() {
        if (null != player) {
            player.release();
        }
    }


    /**
     * Logs the video id and the current orientation. A controller in full screen is left
     * untouched. Otherwise the cover returns, and the controller is stopped, has its share layer
     * hidden and is released, while the reference is kept.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.logInfoWithTag(TAG, "onDetachedFromWindow" + (player == null ? "null" :player.getVideoId()));
        Configuration configuration = AppContext.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.logInfoWithTag(TAG, "onDetachedFromWindow: 横屏");
        } else {
            LogUtils.logInfoWithTag(TAG, "onDetachedFromWindow 竖屏");
        }

        if (player != null && !player.isFullScreen() && imgCover != null && imgPlay != null) {
            imgCover.setVisibility(VISIBLE);
            imgPlay.setVisibility(VISIBLE);
            player.stopUpdatesAndHide();
            player.hideShare();
            player.release();
        }
    }

}
