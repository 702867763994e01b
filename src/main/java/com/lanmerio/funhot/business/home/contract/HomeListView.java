/*
 * Callbacks a home list screen implements so its presenter can deliver refreshed or appended feed
 * items, play-count results, video pause, resume and detail-hide events, a refresh request and a
 * ready player host.
 */
package com.lanmerio.funhot.business.home.contract;

import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseView;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;

import java.util.List;

public interface HomeListView extends IYPBaseView {

    void appendItems(List<HomeModel.HomeItemModel> itemModels);

    void onPlayCountChecked(boolean checkResult, int position);

    void onHideVideoDetail(HideVideoDetailEvent event);

    void showTopItems(List<HomeModel.HomeItemModel> itemModels);

    void onVideoPaused();

    void onVideoResumed();

    void onRefresh();

    void onPlayerHostReady(ItemPlayerHost iHomeContainer);
}
