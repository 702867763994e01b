/*
 * Calls the cut presenter makes on its screen. It reads the texture view, input intent and layout
 * manager from the screen. It pushes the thumbnail adapter, video size, crop range,
 * selected-duration text, export progress and export result back to it.
 */
package com.lanmerio.funhot.business.publish.cut.contract;

import android.content.Intent;

import com.brivano.core.view.SureTextureView;
import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseView;
import com.lanmerio.funhot.business.publish.cut.adapter.ThumbnailAdapter;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;

public interface CutView extends IYPBaseView {
    void hideLoading();
    void appendDebugLog(String log);
    void setAdapter(ThumbnailAdapter adapter);
    void setVideoSize(int width, int height);
    void setCropRange(int leftPadding, int rightPadding, int clipBoxMaxLimit);
    void updateProgress(int percent);
    void onExportFinished(boolean success);

     SureTextureView getTextureView();
     Intent getInputIntent();
      String getFilePath();
    LinearLayoutManager getLayoutManager();
    void finishWithError();
}
