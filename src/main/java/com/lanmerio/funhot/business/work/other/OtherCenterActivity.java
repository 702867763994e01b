/*
 * Shows another member's list of works, taking the member id from the intent extra
 * "other_member_id" and handing it to an OtherCenterPresenterImpl. The presenter delivers pages
 * through showItems and appendItems, which go to a HomeListController wired to the swipe-refresh
 * layout and recycler view. The activity pauses or resumes the controller's current item player on
 * pause, resume and presenter events. It forwards full-screen events and orientation changes to
 * the FullScreenLayout. initListener must run first: it attaches the image watcher and builds the
 * controller before attachView starts the first fetch.
 */
package com.lanmerio.funhot.business.work.other;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ShowVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPViewDelegate;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.HomeListController;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;
import com.lanmerio.funhot.business.main.widget.FullScreenLayout;
import com.lanmerio.funhot.business.work.other.contract.OtherCenterPresenter;
import com.lanmerio.funhot.business.work.other.contract.OtherCenterView;
import com.lanmerio.funhot.business.work.other.presenter.OtherCenterPresenterImpl;
import com.lanmerio.yipai.fhcommonui.activity.VolumeKeyActivity;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;

import java.util.List;

@Route(path = "/business/other")
public class OtherCenterActivity extends VolumeKeyActivity implements OtherCenterView, ImageWatcher.ImageWatcherListener {

    private static final String TAG = OtherCenterActivity.class.getSimpleName();
    @BindView(R.id.other_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.other_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonui_page_bottom_line)
    View titleLine;
    @BindView(R.id.other_full_screen_container)
    FullScreenLayout flFullScreen;
    /**
     * Created here and released in finish, which unregisters it from the event bus.
     */
    private OtherCenterPresenter presenter;
    private HomeListController homeController;
    /**
     * Stays null when the intent has no "other_member_id" extra, and is passed to the presenter as
     * is.
     */
    private String memberId;
    private ImageWatcher imageWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_other;
    }

    @Override
    public void initListener() {
        super.initListener();
        setPageTitle(R.string.other_works);
        titleLine.setVisibility(View.GONE);
        // onKeyDown and getImageWatcher read this field, so it is set here before any key or
        // watcher use.
        imageWatcher = ImageWatcher.attach(this);
        initPresenter();
    }

    private void initPresenter() {
        if (getIntent() != null && getIntent().hasExtra("other_member_id")) {
            memberId = getIntent().getStringExtra("other_member_id");
        }
        presenter = new OtherCenterPresenterImpl();
        homeController = new HomeListController();
        // The controller gets the presenter as its delegate, so list refresh and load-more
        // gestures reach the presenter's refresh and loadMore.
        homeController.setup(getViewContext(), mSwipeRefreshLayout, mRecyclerView, presenter);
        // attachView runs the presenter's init, which registers for events and requests the first
        // page, so the controller must already exist here.
        presenter.attachView(this, memberId);
    }

    @Override
    public boolean init(IYPViewDelegate yPViewDelegate) {
        return false;
    }

    @Override
    public void unInit() {
        // Finishing also runs the release steps in finish.
        finish();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showItems(List<HomeModel.HomeItemModel> itemModels) {
        // Replaces the whole list; the presenter passes null when the first page fails to load.
        if (homeController != null) {
            homeController.refreshData(itemModels);
        }
    }

    @Override
    public void appendItems(List<HomeModel.HomeItemModel> itemModels) {
        // Adds a page; the presenter passes null when no page follows or a later page fails.
        if (homeController != null) {
            homeController.appendData(itemModels);
        }
    }

    @Override
    public void onLoginSuccess() {
        if (homeController != null) {
            ItemPlayerHost player = homeController.getCurrentPlayer();
            if (player != null) {
                player.resumePlay();
            }
        }
    }

    @Override
    public void refreshData() {
        if (homeController != null) {
            ItemPlayerHost player = homeController.getCurrentPlayer();
            if (player != null) {
                player.pausePlay();
            }
        }
    }

    @Override
    public void onHideVideoDetail(HideVideoDetailEvent event) {
        LogUtils.logInfoWithTag(TAG, "backFromVideoDetail");
        if (homeController != null && event != null) {
            ItemPlayerHost player = homeController.getCurrentPlayer();
            if (player != null) {
                // For a video, the player is attached back to its host before playing. Otherwise
                // only an existing player is restarted, and only if it is not already playing.
                if (event.isVideo()) {
                    player.attachPlayer(player.getPlayer());
                    if (!player.getPlayer().isPlaying()) {
                        player.getPlayer().play();
                    }
                } else {
                    if (player.getPlayer() != null && !player.getPlayer().isPlaying()) {
                        player.getPlayer().play();
                    }
                }
            }
            // Runs whether or not a current player exists, so the list item reflects changes made
            // on the detail screen.
            homeController.updateLikeCount(event.getModel());
        }
    }

    @Override
    public void updateFollowState(boolean isFollow, int followStateType) {
        if (homeController != null) {
            // Called after a successful report; the presenter always passes true with the reported
            // type.
            homeController.onLikeResult(isFollow, followStateType);
        }
    }

    @Override
    public void onShowVideoDetail(ShowVideoDetailEvent event) {

    }

    @Override
    public void onEnterFullScreen(EnterFullScreenEvent event) {
        if (flFullScreen != null) {
            flFullScreen.onEnterFullScreen(event);
        }
    }

    @Override
    public void onExitFullScreen(ExitFullScreenEvent event) {
        if (flFullScreen != null) {
            flFullScreen.onExitFullScreen(event);
        }
    }

    @Override
    public void setVideoController(ItemPlayerHost controller) {
        if (homeController != null) {
            // Makes the given host the controller's current player, which later pause, resume and
            // reset calls act on.
            homeController.switchPlayer(controller);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Release unregisters the presenter from the event bus so it stops forwarding video events
        // to this closed screen.
        if (presenter != null) {
            presenter.release();
        }
        if (homeController != null) {
            ItemPlayerHost player = homeController.getCurrentPlayer();
            if (player != null) {
                // Resets the current player and refreshes its layout so no playback outlives the
                // screen.
                player.reset();
                player.refreshLayout();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Leaving full screen comes first, then the image watcher;
        // the key reaches super only when neither acts.
        if (keyCode != KeyEvent.KEYCODE_BACK
                || ((flFullScreen == null || !flFullScreen.exitFullScreenIfNeeded()) && !imageWatcher.handleBackPressed())) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeController != null) {
            // Clears the loading flag before resuming, so a later onPause will pause the player
            // again.
            homeController.setLoading(false);
        }
        onLoginSuccess();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the controller reports loading, leaving the screen does not pause the player.
        if (homeController != null && !homeController.isLoading()) {
            refreshData();
        }
    }

    @Override
    public ImageWatcher getImageWatcher() {
        return imageWatcher;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = AppContext.getTopActivity();
        // Only the top activity handles orientation, so the full-screen layout is not re-laid out
        // for a change another screen caused.
        if (activity != null && activity instanceof OtherCenterActivity) {
            if (flFullScreen != null) {
                flFullScreen.onOrientationChanged(newConfig);
            }
        }
    }
}
