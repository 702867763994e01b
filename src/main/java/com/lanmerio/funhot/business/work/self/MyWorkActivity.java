/*
 * Shows a list of works with pull-to-refresh and keeps the controller's inline video player in
 * step with the screen's lifecycle. Setup creates a WorkPresenterImpl and a HomeListController and
 * hands the controller the refresh layout, the list and the presenter. Only then is the presenter
 * attached to this view. Presenter callbacks are forwarded to the controller: full lists replace
 * the data, pages are appended, items are removed and like results are applied. Resume and pause
 * resume or pause the current player, and finish detaches the presenter and drops the controller.
 */
package com.lanmerio.funhot.business.work.self;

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
import com.lanmerio.funhot.business.work.self.contract.WorkPresenter;
import com.lanmerio.funhot.business.work.self.contract.WorkView;
import com.lanmerio.funhot.business.work.self.presenter.WorkPresenterImpl;
import com.lanmerio.yipai.fhcommonui.activity.VolumeKeyActivity;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;

import java.util.List;

/**
 * <p>MyWorkActivity 的描述:
 * 显示我上传的各种视频列表的界面
 * </p>
 *
 */
@Route(path = "/business/myvideo")
public class MyWorkActivity extends VolumeKeyActivity implements WorkView, ImageWatcher.ImageWatcherListener {
    private static final String TAG = "ImageContentEditActivity";

    @BindView(R.id.mywork_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mywork_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.mywork_full_screen_container)
    FullScreenLayout flFullScreen;
    @BindView(R.id.commonui_page_bottom_line)
    View titleLine;
    private ImageWatcher imageWatcher;
    /**
     * This field is set to null in finish. Every callback that uses it checks for null, so calls
     * arriving afterwards do nothing.
     */
    private HomeListController homeController;
    private WorkPresenter workPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_work;
    }

    @Override
    public void initListener() {
        super.initListener();
        setPageTitle(R.string.my_work);

        titleLine.setVisibility(View.GONE);
        // The watcher is attached before setupContent, so getImageWatcher already returns it by
        // the time the presenter is attached.
        imageWatcher = ImageWatcher.attach(this);

        setupContent();
    }

    private void setupContent() {
        workPresenter = new WorkPresenterImpl();
        homeController = new HomeListController();
        homeController.setup(getViewContext(), mSwipeRefreshLayout, mRecyclerView, workPresenter);
        // The controller is assigned before attach, so a callback the presenter makes during
        // attach already finds it non-null instead of being dropped.
        workPresenter.attach(this);
    }

    @Override
    public void showWorkList(List<HomeModel.HomeItemModel> dataList) {
        if (homeController != null) {
            homeController.refreshData(dataList);
        }
    }

    @Override
    public void appendWorkList(List<HomeModel.HomeItemModel> dataList) {
        if (homeController != null) {
            homeController.appendData(dataList);
        }
    }

    /**
     * Resumes the current player if there is one. onResume also calls this, so returning to the
     * screen restarts playback.
     */
    @Override
    public void onLoginSuccess() {
        if (homeController != null) {
            ItemPlayerHost player = homeController.getCurrentPlayer();
            if (player != null) {
                player.resumePlay();
            }
        }
    }

    /**
     * Pauses the current player if there is one; onPause relies on this.
     */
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
        if (homeController != null) {
            if (event != null) {
                ItemPlayerHost player = homeController.getCurrentPlayer();
                if (player != null) {
                    // A video result reattaches the host's player and starts it if it is stopped.
                    // Any other result only restarts a player that exists and is stopped.
                    if (event.isVideo()) {
                        player.attachPlayer(player.getPlayer());
                        if (!player.getPlayer().isPlaying()) {
                            player.getPlayer().play();
                        }
                    } else {
                        if (player.getPlayer() != null) {
                            if (!player.getPlayer().isPlaying()) {
                                player.getPlayer().play();
                            }
                        }
                    }
                }
                // The like count is updated from the event's model even when there is no current
                // player.
                homeController.updateLikeCount(event.getModel());
            }
        }
    }

    @Override
    public void updateLikeState(boolean isLiked, int likeCount) {
        if (homeController != null) {
            homeController.onLikeResult(isLiked, likeCount);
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

    /**
     * Calls release on the controller whenever the menu changes. The field stays set, so later
     * callbacks still reach the controller.
     */
    @Override
    public void onMenuChanged() {
        if (homeController != null) {
            homeController.release();
        }
    }

    @Override
    public void removeWork(int pos) {
        if (homeController != null) {
            homeController.removeItem(pos, true);
        }
    }

    /**
     * Makes the given host the controller's current player through switchPlayer.
     */
    @Override
    public void showItemDetail(ItemPlayerHost player) {
        if (homeController != null) {
            homeController.switchPlayer(player);
        }
    }

    @Override
    public boolean init(IYPViewDelegate baseView) {
        return false;
    }

    @Override
    public void unInit() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = AppContext.getCurrentActivity();
        // The orientation change is forwarded to the full-screen layout only while the app's
        // current activity is a MyWorkActivity. A null activity also fails the instanceof test.
        if (activity != null && activity instanceof MyWorkActivity) {
            if (flFullScreen != null) {
                flFullScreen.onOrientationChanged(newConfig);
            }
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public ImageWatcher getImageWatcher() {
        return imageWatcher;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Leaving full screen takes precedence. The image
        // watcher is checked only if no full-screen exit happened, and while it shows, back is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && ((flFullScreen != null && flFullScreen.exitFullScreenIfNeeded()) || imageWatcher.isShowing())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeController != null) {
            // The loading flag is cleared before playback resumes, so the next onPause pauses the
            // player unless something sets the flag again.
            homeController.setLoading(false);
        }
        onLoginSuccess();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homeController != null) {
            // While the controller reports loading, the current player is left as it is instead of
            // being paused.
            if (homeController.isLoading()) {
                return;
            }
            refreshData();
        }
    }

    @Override
    public void finish() {
        // After the base finish, the presenter is detached so it stops calling this view. Then the
        // current player's layout is refreshed and the controller's player is cleared before the
        // field is nulled.
        super.finish();
        if (workPresenter != null) {
            workPresenter.detach();
        }
        LogUtils.logInfo("finish my work activity");
        if (homeController != null) {
            ItemPlayerHost player = homeController.getCurrentPlayer();
            if (player != null) {
                player.refreshLayout();
            }
            homeController.clearMyWorkPlayer();
            homeController = null;
        }
    }

}
