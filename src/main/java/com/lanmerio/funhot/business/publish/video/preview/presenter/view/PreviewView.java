/*
 * Callbacks PreviewPresenter uses to get the screen's texture view and to report clip size, export
 * progress and result, and finish requests.
 */
package com.lanmerio.funhot.business.publish.video.preview.presenter.view;

import com.brivano.core.view.SureTextureView;

public interface PreviewView {

    SureTextureView onLoginSuccess();

    void updateProgress(int progress);

    void onExportComplete(boolean success);

    void onPlayerReady();

    void onFinishRequested();

    void setVideoSize(int width, int height);

}
