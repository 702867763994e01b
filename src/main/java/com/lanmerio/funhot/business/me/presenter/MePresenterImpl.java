/*
 * Loads the member profile and the new-message state and pushes the results to a weakly held
 * MeView. attachView registers on the default EventBus and stores the view. refresh either starts
 * both loads when LoginHelper reports a login, or shows the logged-out state. memberInfo caches
 * the last profile delivered on success: a failed load shows that cache again, a LoginOutEvent
 * clears it, and a RefreshMeFragmentEvent reruns refresh. unInit unregisters from EventBus.
 */
package com.lanmerio.funhot.business.me.presenter;

import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.enums.PresenterType;
import com.lanmerio.fhcommondefinemodule.event.LoginOutEvent;
import com.lanmerio.fhcommondefinemodule.event.RefreshMeFragmentEvent;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;
import com.lanmerio.fhcommondefinemodule.model.NewMessageModel;
import com.lanmerio.funhot.business.me.api.MeApi;
import com.lanmerio.funhot.business.me.contract.MePresenter;
import com.lanmerio.funhot.business.me.contract.MeView;
import com.lanmerio.funhot.business.me.contract.MeViewDelegate;
import com.lanmerio.funhot.business.message.api.MessageApi;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class MePresenterImpl implements MeViewDelegate, MePresenter {

    private static final java.lang.String TAG = "MePresenter";
    /**
     * Last profile returned by a successful load, possibly null; it is reused when a later load
     * fails.
     */
    private MemberInfoModel memberInfo;
    /**
     * Held weakly so the presenter does not keep the fragment reachable.
     */
    private WeakReference<MeView> viewRef;

    @Override
    public boolean init() {
        return false;
    }

    @Override
    public void unInit() {
        // Unregistering only when registered lets unInit be called more than once.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public PresenterType getPresenterType() {
        return null;
    }

    /**
     * 退出登录，清空用户数据
     */
    public void onEventMainThread(LoginOutEvent event){
        if(event != null){
            // With the cache cleared, a profile load that fails after logout shows the
            // not-logged-in state rather than the previous member.
            memberInfo = null;
        }
    }

    public void onEventMainThread(RefreshMeFragmentEvent event){
        refresh();
    }

    @Override
    public void loadUserInfo() {
        MeApi.getMemberInfo(new DataCallback<MemberInfoModel>() {
            @Override
            public void onStatus(int status, String msg) {
                // Failure shows the cached profile again; when the cache is null, the view
                // switches to showNotLogin.
                LogUtils.logInfoWithTag(TAG, "onFail");
                MeView meView = getView();
                if(meView != null){
                    meView.showUserInfo(memberInfo);
                }
            }

            @Override
            public void onResult(MemberInfoModel result) {
                LogUtils.logInfoWithTag(TAG, "onSuccess");
                // The cache is replaced even with a null result, which then shows the logged-out
                // state.
                memberInfo = result;
                MeView meView = getView();
                if(meView != null){
                    meView.showUserInfo(memberInfo);
                }
            }
        });
    }

    @Override
    public void loadNewMessage() {
        MessageApi.loadNewMessages(0, new DataCallback<NewMessageModel>() {
            @Override
            public void onResult(NewMessageModel result) {
                LogUtils.logErrorWithTag(TAG, "queryNewMessage success: model:" + result.toString());
                MeView meView = getView();
                if (meView != null) {
                    // The dot is shown only when is_show equals 1; any other value hides it. A
                    // failed load leaves the dot as it was.
                    meView.showMessageRedDot(1 == result.getIs_show());
                }
            }

            @Override
            public void onStatus(int status, String msg) {
                LogUtils.logErrorWithTag(TAG, "queryNewMessage fail:" + status + " msg:" + msg);
            }
        });
    }

    @Override
    public void attachView(MeView view) {
        // Skipping registration when already registered means that attaching again does not
        // register the presenter twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A null view leaves any previously attached view in place.
        if(view != null){
            viewRef = new WeakReference<>(view);
        }
    }

    @Override
    public void refresh() {
        if(LoginHelper.isLogin()){
            // Both requests start without waiting for each other, so their callbacks may reach the
            // view in either order.
            loadUserInfo();
            loadNewMessage();
        } else {
            MeView meView = getView();
            if(meView != null){
                meView.showNotLogin();
            }
        }
    }

    private MeView getView(){
        // Returns null when no view has been attached or the attached view has been
        // garbage-collected; every callback checks for this.
        return viewRef == null ? null : viewRef.get();
    }

}
