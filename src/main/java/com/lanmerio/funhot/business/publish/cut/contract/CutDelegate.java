/*
 * Actions the cut screen forwards to its presenter: view binding, export, playback, crop range and
 * scroll updates, and pause, resume and destroy lifecycle calls.
 */
package com.lanmerio.funhot.business.publish.cut.contract;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPViewDelegate;

public interface CutDelegate extends IYPViewDelegate {
    void initPlayer();
    void bindView(CutView view);
    void startPlayback(int index);
    void onCropRangeChanged(int leftPos, int rightPos);
    void onDestroy();
    void onScrollStateChanged(int state);
    void onScrollFinished(int dx,int dy);
    void onPause();
    void onResume();
}
