/*
 * Drives the home feed list. attachView keeps a weak reference to the view and calls init, which
 * registers on EventBus and immediately refreshes. refresh and loadMore pick a request kind and a
 * page, then requestList fetches through HomeApi and hands results to showTopItems or appendItems
 * while updating the maxTime and minTime cursors. EventBus video and refresh events go straight to
 * the view, and detachView only unregisters.
 */
package com.lanmerio.funhot.business.home.presenter;

import android.content.Context;

import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.enums.PresenterType;
import com.lanmerio.fhcommondefinemodule.event.RefreshHomeFragmentEvent;
import com.lanmerio.fhcommondefinemodule.event.video.CheckPlayVideoCountEvent;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoPauseEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoResumeEvent;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.home.api.HomeApi;
import com.lanmerio.funhot.business.home.contract.HomeListPresenter;
import com.lanmerio.funhot.business.home.contract.HomeListView;
import com.lanmerio.funhot.business.home.contract.HomePresenterBase;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;
import com.lanmerio.reportmodule.ReportManager;
import com.lanmerio.reportmodule.model.ReportCmd101;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class HomeListPresenterImpl implements HomeListPresenter, HomePresenterBase {

    private static final String TAG= HomeListPresenterImpl.class.getSimpleName();

    /**
     * Weak so the screen is not kept alive; getView is null before attachView or after collection,
     * and each caller checks for that.
     */
    private WeakReference<HomeListView> viewRef;

    private int loadType = 2;
    /**
     * Updated by refresh responses; a "0" is not stored, and it stays null until a refresh
     * succeeds.
     */
    private String maxTime;
    private String minTime;
    private int currentPage = -1;

    /**
     * Refreshes count down and loads count up from 0: the first refresh sends page -1, the next
     * -2, and the first loadMore sends page 1.
     */
    private int prevPage = 0;
    private int nextPage = 0;
    /**
     * Set by the first successful response that finds a live view, so minTime is seeded only once.
     */
    private boolean minTimeInitialized;


    /**
     * The check stops repeated calls, one per attachView, from registering twice, yet each call
     * still fires a refresh.
     */
    @Override
    public boolean init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
        return true;
    }

    /**
     * viewRef is kept, so a response already in flight still reaches a view that is alive.
     */
    @Override
    public void unInit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus runs onEventMainThread methods on the main thread; events not from main are ignored
     * here and in the pause and detail-hide handlers.
     */
    public void onEventMainThread(VideoResumeEvent event) {
        HomeListView view = getView();
        if (view == null || event == null || !event.isFromMain()) {
            return;
        }
        view.onVideoResumed();
    }

    public void onEventMainThread(VideoPauseEvent event) {
        HomeListView view = getView();
        if (view == null || event == null || !event.isFromMain()) {
            return;
        }
        view.onVideoPaused();
    }

    public void onEventMainThread(HideVideoDetailEvent event){
        HomeListView view = getView();
        if (view == null || event == null || !event.isFromMain()) {
            return;
        }
        view.onHideVideoDetail(event);
    }

    /**
     * No isFromMain filter applies to this event.
     */
    public void onEventMainThread(RefreshHomeFragmentEvent event) {
        HomeListView view = getView();
        if (event == null  || view == null) {
            return;
        }
        view.onRefresh();
    }

    /**
     * Any non-null container is cast, so one not implementing ItemPlayerHost throws
     * ClassCastException.
     */
    public void onEventMainThread(CheckPlayVideoCountEvent event) {
        HomeListView view = getView();
        if (view == null || event == null || !event.isFromMain()) {
            return;
        }
        if (event.getiHomeContainer() == null) {
            return;
        }
        view.onPlayerHostReady((ItemPlayerHost) event.getiHomeContainer());

    }


    private HomeListView getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    @Override
    public PresenterType getPresenterType() {
        return null;
    }

    /**
     * A null view keeps the old reference, but init still runs, so each call sends another refresh
     * and lowers prevPage again.
     */
    @Override
    public void attachView(HomeListView homeHomeListView) {
        if (homeHomeListView != null) {
            viewRef = new WeakReference<>(homeHomeListView);
        }
        init();
    }

    @Override
    public void detachView() {
        unInit();
    }

    /**
     * From a fresh presenter: prevPage goes to -1 and page -1 is requested with loadType 2.
     */
    @Override
    public void refresh() {
        loadType = 2;
        prevPage--;
        currentPage = prevPage;
        requestList();
    }

    @Override
    public void loadMore() {
        loadType = 1;
        nextPage++;
        currentPage = nextPage;
        requestList();
    }

    /**
     * The report is sent at once, not after the server replies, and an onStatus reply is ignored.
     */
    @Override
    public void reportVideoAction(String contentId, String trace, final int operation, int actionType, int position) {
        HomeApi.reportOperation(contentId, trace, operation, new DataCallback() {
            @Override
            public void onStatus(int code, String msg) {

            }

            @Override
            public void onResult(Object object) {
                HomeListView view = getView();
                if (view != null) {
                    view.onPlayCountChecked(true, operation);
                }
            }
        });
        // actionType 1 gives send way "3", 2 or 3 give "2", 4 gives "4", and anything else keeps
        // "1".
        String sendWay = "1";
        if (actionType == 1) {
            sendWay = "3";
        } else if(actionType == 2||actionType==3){
            sendWay = "2";
        } else if(actionType==4){
            sendWay = "4";
        }
        ReportManager.sendReport(new ReportCmd101("1", contentId, String.valueOf(position), operation + "", sendWay));
    }

    @Override
    public void onPageChanged(int postion, int pageSize) {

    }

    @Override
    public Context getHostContext() {
        HomeListView view = getView();
        return view == null ? null : view.getViewContext();
    }

    private void requestList(){
        // The callbacks use the loadType captured when the request was made, so each response is
        // routed as the kind of request that produced it.
        final int requestType = loadType;
        HomeApi.fetchHomeList(requestType, currentPage, maxTime, minTime, new DataCallback<HomeModel>() {
            // Any onStatus call counts as failure: the view gets null through the method a success
            // of this request kind would use.
            @Override
            public void onStatus(int code, String msg) {
                LogUtils.logInfoWithTag(TAG,"onFail");
                HomeListView view = getView();
                if (view == null) {
                    return;
                }
                if (requestType == 2) {
                    view.showTopItems(null);
                } else {
                    view.appendItems(null);
                }
            }

            @Override
            public void onResult(HomeModel model) {
                LogUtils.logInfoWithTag(TAG,"onSuccess");
                HomeListView homeHomeListView = getView();
                // With no view the response is dropped and no cursor moves.
                if (homeHomeListView != null) {
                    if (requestType == 2) {
                        // A "0" keeps the old cursor: maxTime "1500" survives a refresh that
                        // returns "0".
                        if (!"0".equals(model.getMax_time())) {
                            maxTime = model.getMax_time();
                        }
                        homeHomeListView.showTopItems(model.getList());
                    } else {
                        if (!"0".equals(model.getMin_time())) {
                            minTime = model.getMin_time();
                        }
                        homeHomeListView.appendItems(model.getList());
                    }
                    // Runs after the branch, so a first refresh also seeds minTime; this copy
                    // skips the "0" check.
                    if (!minTimeInitialized) {
                        minTime = model.getMin_time();
                        minTimeInitialized = true;
                    }
                }
            }

        });
    }
}
