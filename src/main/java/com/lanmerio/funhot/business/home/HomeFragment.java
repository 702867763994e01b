/*
 * Hosts the home feed list. It wires a presenter and a list controller to the swipe-refresh layout
 * and recycler view, then forwards the data the presenter delivers into the controller. It also
 * drives playback of the controller's current item player across lifecycle events. initView has to
 * run after the views are bound, because setupPresenter hands those views to the controller.
 * Refresh requests are delayed through one shared runnable posted on the swipe layout, and
 * onDestroy detaches the presenter, resets the current player and cancels that runnable.
 */
package com.lanmerio.funhot.business.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPViewDelegate;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.contract.HomeListPresenter;
import com.lanmerio.funhot.business.home.contract.HomeListView;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;
import com.lanmerio.funhot.business.home.presenter.HomeListPresenterImpl;
import com.lanmerio.yipai.fhcommonui.fragment.BaseFragment;

import java.util.List;

public class HomeFragment extends BaseFragment implements HomeListView {
    private static final String TAG = "HomeFragment";
    @BindView(R.id.home_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.home_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.home_deafult_img)
    ImageView imgDefault;

    private HomeListPresenter presenter;
    private HomeListController controller;

    /**
     * Calls the controller's refresh. onRefresh posts it with a delay, and onDestroy removes it so
     * a pending refresh does not run after teardown.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (controller != null) controller.onRefresh();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        setupPresenter();
    }

    /**
     * The presenter is kept if one already exists, but a new controller is built on every call.
     * The controller gets the bound views before the presenter attaches this view, so any callback
     * after attachment finds the controller ready.
     */
    private void setupPresenter() {
        if (presenter == null) presenter = new HomeListPresenterImpl();
        controller = new HomeListController();
        controller.setup(getViewContext(), mSwipeRefreshLayout, mRecyclerView, presenter);
        presenter.attachView(this);
        init(presenter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean init(IYPViewDelegate uiDelegate) {
        return true;
    }

    @Override
    public void unInit() {

    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showTopItems(List<HomeModel.HomeItemModel> data) {
        if (controller != null) controller.refreshData(data);
        // If any view or the layout manager is missing, this block is skipped and the placeholder
        // keeps its previous visibility. The item count is read after refreshData has run.
        if (imgDefault != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            // The placeholder shows only when the new data is empty and the list has no rows. Otherwise it is
            // hidden.
            if (CollectionUtils.isEmpty(data) && mRecyclerView.getLayoutManager().getItemCount() == 0) {
                imgDefault.setVisibility(View.VISIBLE);
            } else {
                imgDefault.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void appendItems(List<HomeModel.HomeItemModel> data) {
        if (controller != null) controller.appendData(data);
    }

    @Override
    public void onVideoResumed() {
        if (controller != null) {
            // Acts only on the controller's current player host; with no host, nothing happens.
            ItemPlayerHost host = controller.getCurrentPlayer();
            if (host != null) host.resumePlay();
        }
    }

    @Override
    public void onVideoPaused() {
        if (controller != null) {
            ItemPlayerHost host = controller.getCurrentPlayer();
            if (host != null) host.pausePlay();
        }
    }

    @Override
    public void onHideVideoDetail(HideVideoDetailEvent event) {
        LogUtils.logInfoWithTag(TAG, "backFromVideoDetail");
        if (controller == null || event == null) return;
        ItemPlayerHost host = controller.getCurrentPlayer();
        // Only for video events: the host's player view is reattached to its underlying player,
        // and playback restarts if it had stopped. The like count is updated for every non-null
        // event, video or not.
        if (host != null && event.isVideo()) {
            host.attachPlayerView(host.getPlayer().getPlayer());
            if (!host.getPlayer().isPlaying()) host.getPlayer().play();
        }
        controller.updateLikeCount(event.getModel());
    }

    @Override
    public void onPlayCountChecked(boolean checked, int position) {
        if (controller != null) controller.onLikeResult(checked, position);
    }

    @Override
    public void onRefresh() {
        // The spinner shows at once, but the real refresh waits 800 ms. Removing the pending
        // runnable first means that rapid repeated calls give one refresh, 800 ms after the last
        // call.
        if (presenter != null && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.removeCallbacks(refreshRunnable);
            mSwipeRefreshLayout.postDelayed(refreshRunnable, 800);
        }
    }

    @Override
    public void onPlayerHostReady(ItemPlayerHost host) {
        if (controller != null) controller.switchPlayer(host);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller's loading flag is cleared before resuming, and playback resumes only
        // while the fragment is visible.
        if (controller != null) controller.setLoading(false);
        if (isVisible()) onVideoResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused only when the controller is not loading, so pausing the fragment
        // during loading leaves the player running.
        if (controller != null && !controller.isLoading()) onVideoPaused();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: detach the presenter, then reset the current player host and refresh its
        // layout, then cancel any pending delayed refresh.
        if (presenter != null) {
            presenter.detachView();
        }
        if (controller != null) {
            ItemPlayerHost host = controller.getCurrentPlayer();
            if (host != null) {
                host.reset();
                host.refreshLayout();
            }
        }
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.removeCallbacks(refreshRunnable);
    }
}
