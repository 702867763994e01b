/*
 * Callbacks the presenter uses to drive the screen: replacing or appending list items, resuming or
 * pausing the current player, reacting to video detail and full-screen events, showing follow
 * results and switching the active player.
 */
package com.lanmerio.funhot.business.work.other.contract;

import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ShowVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseView;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;

import java.util.List;

public interface OtherCenterView extends IYPBaseView {
    /**
     * Receives null when the first page fails to load.
     */
    void showItems(List<HomeModel.HomeItemModel> itemModels);

    /**
     * Receives null when no further page exists or a later page fails.
     */
    void appendItems(List<HomeModel.HomeItemModel> itemModels);

    void onLoginSuccess();

    void refreshData();

    void onHideVideoDetail(HideVideoDetailEvent event);

    void onShowVideoDetail(ShowVideoDetailEvent event);

    void onEnterFullScreen(EnterFullScreenEvent event);

    void onExitFullScreen(ExitFullScreenEvent event);

    void updateFollowState(boolean isFollow, int followStateType);

    void setVideoController(ItemPlayerHost controller);
}
