/*
 * Host for the inline video player of one feed item: it keeps layout params and a
 * HomePlayerController, can be wired to a container view, a QkmPlayerView and an item model, and
 * starts, pauses and resumes playback while showing or hiding a cover. HomeListPresenterImpl
 * passes one to the view through onPlayerHostReady.
 */
package com.lanmerio.funhot.business.home.contract;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qukan.media.player.QkmPlayerView;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.home.widget.HomePlayerController;

public interface ItemPlayerHost {
    int STATE_1=1;
    int STATE_2=2;
    int STATE_3=3;
    int STATE_4=4;
    int STATE_5=5;
    int STATE_6 = 6 ;
    int STATE_7 = 7 ;
    int STATE_8 = 8 ;
    void setMyLayoutParams(LinearLayout.LayoutParams myLayoutParams);
    LinearLayout.LayoutParams getMyLayoutParams();
    void setMyPlayer(HomePlayerController player);
    HomePlayerController getPlayer();
    void reset();
    void setPlayRect(Rect item_play_rect);
    void attachContainer(View container);
    void attachPlayerView(QkmPlayerView playerView);
    void bindItem(HomeModel.HomeItemModel item);
    void attachPlayer(HomePlayerController player);
    void startPlay(String url, int prePos, int postPos, boolean isReport);
    void pausePlay();
    void resumePlay();
    void showCover();
    void hideCover();
    void refreshLayout();
    int getViewHeight();
    ImageView getImgPlay();
}
