/*
 * Loads another member's works page by page through OtherRepository, using lastContentId as the
 * paging cursor; an empty cursor marks the first page. attachView stores the member id and a weak
 * view reference, then init registers on the EventBus and refreshes; release unregisters. Video
 * events flagged as coming from this screen are forwarded to the view. reportVideoAction sends an
 * operation request plus an analytics report. Every result reaches the view through getView, which
 * may return null once the view is gone.
 */
package com.lanmerio.funhot.business.work.other.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhcommondefinemodule.enums.PresenterType;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ShowVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoPauseEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoResumeEvent;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.home.api.HomeApi;
import com.lanmerio.funhot.business.work.other.data.OtherRepository;
import com.lanmerio.funhot.business.work.other.contract.OtherCenterBasePresenter;
import com.lanmerio.funhot.business.work.other.contract.OtherCenterPresenter;
import com.lanmerio.funhot.business.work.other.contract.OtherCenterView;
import com.lanmerio.reportmodule.ReportManager;
import com.lanmerio.reportmodule.model.ReportCmd101;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OtherCenterPresenterImpl implements OtherCenterPresenter, OtherCenterBasePresenter {
    private static final String TAG = OtherCenterPresenterImpl.class.getSimpleName();
    /**
     * Held weakly so a pending network callback does not keep a closed activity alive.
     */
    private WeakReference<OtherCenterView> viewRef;
    /**
     * An empty value means the next response is treated as the first page and rebuilt with a
     * header item.
     */
    private String lastContentId;
    private String memberId;
    /**
     * Starts false, so loadMore before any successful response appends null instead of fetching.
     */
    private boolean hasNext;

    @Override
    public boolean init() {
        // init can run again through repeated attachView calls, and registering the same
        // subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
        return true;
    }

    @Override
    public void unInit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public PresenterType getPresenterType() {
        return null;
    }

    @Override
    public void attachView(OtherCenterView view, String memberId) {
        this.memberId = memberId;
        // A null view keeps any earlier reference.
        if (view != null) {
            viewRef = new WeakReference<>(view);
        }
        init();
    }

    @Override
    public void release() {
        unInit();
    }

    @Override
    public void refresh() {
        // Clearing the cursor makes fetchPage request from the start and makes onResult rebuild
        // the list rather than append.
        lastContentId = "";
        fetchPage();
    }

    @Override
    public void onPageChanged(int oldPage, int newPage) {

    }

    @Override
    public void loadMore() {
        if (hasNext) {
            fetchPage();
        } else {
            // no further pages
            getView().appendItems(null);
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. Only events marked isFromOther
     * are forwarded, so other screens' players are not affected.
     */
    public void onEventMainThread(VideoResumeEvent event) {
        OtherCenterView view = getView();
        if (view != null && event != null && event.isFromOther()) {
            view.onLoginSuccess();
        }
    }

    public void onEventMainThread(VideoPauseEvent event) {
        OtherCenterView view = getView();
        if (view != null && event != null && event.isFromOther()) {
            view.refreshData();
        }
    }

    public void onEventMainThread(HideVideoDetailEvent event) {
        OtherCenterView view = getView();
        if (view != null && event != null && event.isFromOther()) {
            view.onHideVideoDetail(event);
        }
    }

    public void onEventMainThread(ShowVideoDetailEvent event) {
        OtherCenterView view = getView();
        if (view != null && event != null && event.isFromOther()) {
            view.onShowVideoDetail(event);
        }
    }

    public void onEventMainThread(EnterFullScreenEvent event) {
        OtherCenterView view = getView();
        if (view != null && event != null && event.isFromOther()) {
            view.onEnterFullScreen(event);
        }
    }

    public void onEventMainThread(ExitFullScreenEvent event) {
        OtherCenterView view = getView();
        if (view != null && event != null && event.isFromOther()) {
            view.onExitFullScreen(event);
        }
    }

    @Override
    public void reportVideoAction(String videoId, String memberId, int type, int action, int position) {
        // Status callbacks are ignored; only a successful result updates the follow state, always
        // with true and the reported type.
        HomeApi.reportOperation(videoId, memberId, type, new DataCallback() {
            @Override
            public void onStatus(int i, String s) {

            }

            @Override
            public void onResult(Object data) {
                OtherCenterView view = getView();
                if (view != null) {
                    view.updateFollowState(true, type);
                }
            }
        });

        // Maps the action to a behavior code: 1 gives "3", 2 or 3 give "2", 4 gives "4", anything
        // else gives "1". For example, action 3 at position 5 with type 2 sends ("1", videoId,
        // "5", "2", "2").
        String behaviorType = "";
        switch (action) {
            case 1:
                behaviorType = "3";
                break;
            case 2:
            case 3:
                behaviorType = "2";
                break;
            case 4:
                behaviorType = "4";
                break;
            default:
                behaviorType = "1";
                break;
        }
        // Sent right away, without waiting for the operation request to finish.
        ReportManager.sendReport(new ReportCmd101("1", videoId, String.valueOf(position), type + "", behaviorType));
    }

    @Override
    public Context getHostContext() {
        OtherCenterView view = getView();
        return view == null ? null : view.getViewContext();
    }

    private OtherCenterView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    private void fetchPage() {
        // The cursor is read again when the response arrives, to decide between first page and
        // append.
        OtherRepository.fetchOtherHome(memberId, lastContentId, new DataCallback<HomeModel>() {
            @Override
            public void onResult(HomeModel data) {
                LogUtils.logInfoWithTag(TAG, "onSuccess");
                OtherCenterView view = getView();
                if (view != null && data != null) {
                    if (TextUtils.isEmpty(lastContentId)) {
                        // first page: member header on top, placeholder item when there are no works
                        List<HomeModel.HomeItemModel> dataList = data.getList();
                        // For example, an empty first page becomes [header, placeholder], while
                        // three works become [header, w1, w2, w3].
                        if (CollectionUtils.isEmpty(dataList)) {
                            dataList = new ArrayList<>();
                            HomeModel.HomeItemModel ph = new HomeModel.HomeItemModel();
                            ph.setLocalType(String.valueOf(10));
                            ph.setMe(false);
                            ph.setContent_info(new HomeModel.Content());
                            dataList.add(0, ph);
                        }
                        HomeModel.HomeItemModel item = new HomeModel.HomeItemModel();
                        item.setLocalType(String.valueOf(3));
                        item.setMe(false);
                        HomeModel.Content content = new HomeModel.Content();
                        content.setMember(data.getMember());
                        item.setContent_info(content);
                        dataList.add(0, item);
                        view.showItems(dataList);
                    } else {
                        view.appendItems(data.getList());
                    }
                    // A missing cursor in the response keeps the previous one.
                    if (!TextUtils.isEmpty(data.getLast_content_id())) {
                        lastContentId = data.getLast_content_id();
                    }
                    // Read by loadMore to decide whether another request is made.
                    hasNext = data.isHas_next();
                }
            }

            @Override
            public void onStatus(int code, String message) {
                LogUtils.logInfoWithTag(TAG, "onFail");
                // Covers both server errors and the -110 network error from the repository.
                handleLoadFailure();
            }
        });
    }

    private void handleLoadFailure() {
        OtherCenterView view = getView();
        if (view != null) {
            // A failed first page clears the list with null, while a failed later page appends
            // null, matching how each page would have been shown.
            if (TextUtils.isEmpty(lastContentId)) {
                view.showItems((List<HomeModel.HomeItemModel>) null);
            } else {
                view.appendItems(null);
            }
        }
    }
}
