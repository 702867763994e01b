/*
 * Callbacks the works presenter uses to drive its screen. The presenter replaces the whole list on
 * a refresh, appends pages or sends null when paging ends, and removes a deleted row. It also
 * updates like state and forwards video detail and full-screen transitions it receives from the
 * event bus.
 */
package com.lanmerio.funhot.business.work.self.contract;

import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ShowVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseView;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;

import java.util.List;

public interface WorkView extends IYPBaseView {
    void showItemDetail(ItemPlayerHost host);

    void showWorkList(List<HomeModel.HomeItemModel> result);

    void onShowVideoDetail(ShowVideoDetailEvent event);

    void onHideVideoDetail(HideVideoDetailEvent event);

    void onEnterFullScreen(EnterFullScreenEvent event);

    void onExitFullScreen(ExitFullScreenEvent event);

    /**
     * The presenter passes like as true after an operation report succeeds; partin receives the
     * reported action number.
     */
    void updateLikeState(boolean like ,int partin);

    /**
     * The presenter passes null when there is no further page or when a page load failed.
     */
    void appendWorkList(List<HomeModel.HomeItemModel> result);

    void removeWork(int pos);

    void onLoginSuccess();

    void refreshData();

    void onMenuChanged();
}
