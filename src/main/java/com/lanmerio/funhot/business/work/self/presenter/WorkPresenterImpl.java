/*
 * Drives the list of the user's own works. It loads pages through WorkApi, adds a profile header
 * row (and a placeholder row when the first page is empty), and pushes the result to the WorkView.
 * attach keeps a weak view reference and calls init, which registers on the EventBus and starts a
 * first-page load; detach only unregisters. The paging state in lastContentId and hasNext is reset
 * by refresh and by a menu change event, which also switches workType. Bus events marked as
 * from-me are forwarded to the view, and a delete runs only after a confirm dialog.
 */
package com.lanmerio.funhot.business.work.self.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.dialog.LoadingDialogManager;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.enums.PresenterType;
import com.lanmerio.fhcommondefinemodule.event.OtherMenuChangeEvent;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ShowVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoPauseEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoResumeEvent;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.api.HomeApi;
import com.lanmerio.funhot.business.publish.dialog.ExitConfirmDialog;
import com.lanmerio.funhot.business.work.self.api.WorkApi;
import com.lanmerio.funhot.business.work.self.contract.WorkPresenter;
import com.lanmerio.funhot.business.work.self.contract.WorkPresenterBase;
import com.lanmerio.funhot.business.work.self.contract.WorkView;
import com.lanmerio.reportmodule.ReportManager;
import com.lanmerio.reportmodule.model.ReportCmd101;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorkPresenterImpl implements WorkPresenter, WorkPresenterBase {
    /**
     * Set true when a request starts and cleared in both result callbacks.
     */
    private boolean isLoading;
    /**
     * Copied from the last successful response; loadMore requests another page only when it is
     * true.
     */
    private boolean hasNext;
    /**
     * Cursor sent with each fetch. It is cleared to request the first page, and it keeps its old
     * value when a response carries no cursor.
     */
    private String lastContentId;

    private static final String tag = WorkPresenterImpl.class.getSimpleName();
    /**
     * Weak so the presenter does not hold a destroyed screen; every use goes through getView and
     * checks for null.
     */
    private WeakReference<WorkView> viewRef;
    /**
     * List type sent with each request and stamped on every item as its work status; an
     * OtherMenuChangeEvent replaces it.
     */
    private int workType = 4;

    /**
     * The guard stops repeated attach calls from registering twice, but each call still starts a
     * first-page load with whatever cursor is current.
     */
    public boolean init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadWorkList(true,workType);
        return true;
    }

    public void unInit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public PresenterType getPresenterType() {
        return null;
    }


    /**
     * A null view keeps any earlier reference, but init still runs and loads.
     */
    public void attach(WorkView view) {
        if (view != null) {
            viewRef = new WeakReference<>(view);
        }
        init();
    }

    /**
     * The view reference is kept, so callbacks still in flight can reach the view if it is alive.
     */
    public void detach() {
        unInit();
    }

    /**
     * Clears the cursor before loading, so the server returns the first page and that page
     * replaces the whole list.
     */
    public void refresh() {
        lastContentId = "";
        hasNext = false;
        loadWorkList(true,workType);
    }

    /**
     * When there is no further page, appendWorkList(null) tells the view that loading ended with
     * nothing new.
     */
    public void loadMore() {
        if (hasNext) {
            LogUtils.logInfoWithTag(tag, "onPullUpToLoadMore hasNext true");
            loadWorkList(false,workType);
        } else {
            LogUtils.logInfoWithTag(tag, "onPullUpToLoadMore hasNext false");
            getView().appendWorkList(null);
        }
    }

    /**
     * isRefresh decides whether the response replaces the list, with header rows added, or is
     * appended to it.
     */
    private void loadWorkList( final boolean isRefresh ,int type) {
        LogUtils.logInfoWithTag(tag, "getWorkList isRefresh:" + isRefresh);

        isLoading = true;
        WorkView workView = getView();

        // The loading dialog needs the view's context, so it is skipped when the view is gone;
        // both callbacks hide it.
        if (workView != null) {
            LoadingDialogManager.getInstance().showLoading(workView.getViewContext());
        }

        WorkApi.fetchWorkList(type,lastContentId, new DataCallback<HomeModel>() {
            @Override
            public void onStatus(int code, String msg) {
                LoadingDialogManager.getInstance().hideLoading();
                LogUtils.logInfoWithTag(tag,"onFail");
                isLoading = false;
                WorkView view = getView();
                if (view != null) {
                    if (isRefresh) {
                        view.showWorkList(null);
                    } else {
                        view.appendWorkList(null);
                    }
                }
            }

            @Override
            public void onResult(HomeModel result) {
                LogUtils.logInfoWithTag(tag,"onSuccess");
                LoadingDialogManager.getInstance().hideLoading();
                isLoading = false;
                WorkView view = getView();
                // A null result updates neither the view nor the paging state; only the dialog and
                // isLoading change.
                if (view != null && result != null) {
                    if (isRefresh) {
                        List<HomeModel.HomeItemModel> works = result.getList();

                        // An empty or null first page gets one placeholder item with local type
                        // 10, so the profile header always has a row beneath it.
                        if (CollectionUtils.isEmpty(works)) {
                            if (CollectionUtils.isEmpty(works)) {
                                works = new ArrayList<>();
                                //设置placehoder
                                HomeModel.HomeItemModel placeholder = new HomeModel.HomeItemModel();
                                placeholder.setLocalType(String.valueOf(10));
                                placeholder.setMe(false);
                                HomeModel.Content content = new HomeModel.Content();
                                placeholder.setContent_info(content);
                                works.add(0, placeholder);
                            }
                        }


                        // profile header item always goes first
                        HomeModel.HomeItemModel profile = new HomeModel.HomeItemModel();
                        profile.setLocalType(String.valueOf(3));
                        HomeModel.Content content = new HomeModel.Content();
                        profile.setMe(true);
                        content.setMember(result.getMember());
                        profile.setContent_info(content);
                        // Added at index 0 after any placeholder, so a refreshed list is [profile,
                        // placeholder] when empty or [profile, item1, item2, ...] otherwise. When
                        // the page is non-empty, this modifies the response's own list.
                        works.add(0, profile);

                        // Runs after the header rows are added, so those rows are stamped with
                        // workType too.
                        applyWorkStatus(works);

                        view.showWorkList(works);
                    } else {
                        // A null page reaches appendWorkList unchanged, the same value loadMore
                        // sends when there are no more pages.
                        if (result.getList() != null) {
                            applyWorkStatus(result.getList());
                        }

                        view.appendWorkList(result.getList());
                    }
                    // An empty cursor in the response keeps the previous one, so a later loadMore
                    // continues from the last known item.
                    if (!TextUtils.isEmpty(result.getLast_content_id())) {
                        lastContentId = result.getLast_content_id();
                    }
                    hasNext = result.isHas_next();
                }
            }
        });
    }

    /**
     * Stamps the current workType on every item; the list must not be null.
     */
    private void applyWorkStatus( List<HomeModel.HomeItemModel> list){
        for(HomeModel.HomeItemModel itemModel:list){
            itemModel.setWorkStatus(workType);
        }
    }

    @Override
    public void reportVideoAction(String itemId, String titleId, final int action, int source, int pos) {
        HomeApi.reportOperation(itemId, titleId, action, new DataCallback() {
            public void onStatus(int code, String msg) {
            }

            public void onResult(Object result) {
                WorkView homeView = getView();
                if (homeView != null) {
                    homeView.updateLikeState(true,action);
                }
            }
        });

        // maps the page source to the report's source code
        String actionSource = "1";
        // Example: source 1 reports "3", sources 2 and 3 report "2", source 4 reports "4", and any
        // other value keeps "1".
        if (source == 1) {
            actionSource = "3";
        } else if (source == 2 || source == 3) {
            actionSource = "2";
        } else if (source == 4) {
            actionSource = "4";
        }

        // The report carries the literal "1", the item id, the list position as text, the action
        // number and the mapped source.
        ReportManager.sendReport(new ReportCmd101("1", itemId, String.valueOf(pos), action + "", actionSource));
    }

    @Override
    public void onPageChanged(final int workId, final int position) {
       showDeleteDialog(new ExitConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog wrapper) {
                                wrapper.dismiss();
                                WorkApi.deleteWork(workId,position,new DataCallback() {
                                    @Override
                                    public void onStatus(int code, String msg) {

                                    }

                                    @Override
                                    public void onResult(Object result) {
                                        WorkView workView = getView();
                                        if (workView != null) {
                                            workView.removeWork(position);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancel(Dialog wrapper) {
                                wrapper.dismiss();
                            }
                        });
    }



    @Override
    public Context getHostContext() {
        WorkView view = getView();
        return view == null ? null : view.getViewContext();
    }

    /**
     * Each bus handler runs on the main thread and forwards only events marked isFromMe; a resume
     * event is mapped to onLoginSuccess.
     */
    public void onEventMainThread(VideoResumeEvent event) {
        WorkView view = getView();
        if (view != null & event != null && event.isFromMe()) {
            view.onLoginSuccess();
        }
    }

    /**
     * A pause event is mapped to the view's refreshData.
     */
    public void onEventMainThread(VideoPauseEvent event) {
        WorkView view = getView();
        if (view != null & event != null && event.isFromMe()) {
            view.refreshData();
        }
    }

    public void onEventMainThread(HideVideoDetailEvent event) {
        WorkView view = getView();
        if (view != null & event != null && event.isFromMe()) {
            view.onHideVideoDetail(event);
        }
    }

    public void onEventMainThread(ShowVideoDetailEvent event) {
        WorkView view = getView();
        if (view != null & event != null && event.isFromMe()) {
            view.onShowVideoDetail(event);
        }
    }

    public void onEventMainThread(EnterFullScreenEvent event) {
        WorkView view = getView();
        if (view != null & event != null && event.isFromMe()) {
            view.onEnterFullScreen(event);
        }
    }

    public void onEventMainThread(ExitFullScreenEvent event) {
        WorkView view = getView();
        if (view != null & event != null && event.isFromMe()) {
            view.onExitFullScreen(event);
        }
    }

    /**
     * Unlike the other handlers, this one does not check isFromMe. It switches workType and
     * reloads from the first page, and refresh clears the cursor again itself.
     */
    public void onEventMainThread(OtherMenuChangeEvent event) {
        WorkView view = getView();
        if (view != null & event != null ) {
            view.onMenuChanged();
        }

        workType = event.getType();
        lastContentId = "";
        hasNext = false;
        refresh();

    }

    /**
     * Returns null both before attach and after the view has been garbage-collected.
     */
    private WorkView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Casts the view's context to BaseActivity to reach its fragment manager, so the view must be
     * attached and hosted by such an activity when a delete is requested.
     */
    private void showDeleteDialog( ExitConfirmDialog.ConfirmListener confirmListener) {
        ExitConfirmDialog dialog = new ExitConfirmDialog();
        dialog.setTipText(ActivityUtils.getString(R.string.is_delete_content));
        dialog.setExitText(ActivityUtils.getString(R.string.confirm));
        dialog.setCancelText(ActivityUtils.getString(R.string.close));
        dialog.setConfirmListener(confirmListener);
        dialog.show(((BaseActivity) getView().getViewContext()).getCurrentFragmentManager(), tag);
    }

}
