/*
 * Owns the VideoEditor that plays and exports clips for a PreviewView. The expected order is
 * createComposer, then loadClips, then exportVideo on demand, with onResume and onPause forwarded
 * and release at the end. After release the composer is null, so every method that checks it does
 * nothing. As the muxer listener, it turns export progress into a percentage and passes the
 * progress and the final result to the view.
 */
package com.lanmerio.funhot.business.publish.video.preview.presenter;

import com.brivano.core.OnMuxerListener;
import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.funhot.business.publish.VideoEditor;
import com.lanmerio.funhot.business.publish.video.preview.presenter.view.PreviewView;

import java.io.File;
import java.util.List;

public class PreviewPresenter implements OnMuxerListener {
    public static final String TAG = PreviewPresenter.class.getSimpleName();

    private PreviewView view;

    private VideoEditor videoComposer;

    public PreviewPresenter(PreviewView view) {
        this.view = view;
    }

    public void createComposer() {
        // The view supplies the texture view the editor renders into.
        videoComposer = new VideoEditor(view.onLoginSuccess());
    }

    public void loadClips(List<String> videoClips) {
        // A null or empty list skips insertion and goes straight to playback.
        if (!CollectionUtils.isEmpty(videoClips)) {
            for (int i = 0; i < videoClips.size(); i++) {
                // Stops at the first clip that fails; later clips are not inserted, nothing plays,
                // and the view is asked to finish.
                if (!insertClip(videoClips.get(i))) {
                    if (view != null) {
                        view.onFinishRequested();
                    }
                    return;
                }
            }
        }

        videoComposer.playFromStart();
        // The size is read after playFromStart and passed to the view, which sends it on to the
        // edit screen.
        int clipWidth = videoComposer.getClipWidth();
        int clipHeight = videoComposer.getClipHeight();
        view.setVideoSize(clipWidth, clipHeight);
    }

    public void exportVideo() {
        if (videoComposer != null){
            // Writes to AppConstants.cutVideoFile and registers this presenter for onProcess and
            // onComplete.
            videoComposer.exportVideo(AppConstants.cutVideoFile, null, this);
        }
    }

    public void onResume() {
        if (videoComposer != null) {
            videoComposer.resume();
        }
    }

    public void onPause() {
        if (videoComposer != null) {
            videoComposer.pause();
        }
    }

    private boolean insertClip(String videoPath) {
        File videoFile = new File(videoPath);
        boolean result = false;
        // A clip is accepted only when its file exists and the composer has been created.
        if (videoFile.exists() && videoComposer != null) {
            videoComposer.insertClip(videoPath, false);
            result = true;
        } else {
            LogUtils.logInfoWithTag(TAG, "insertVideoClip file not exists");
        }

        return result;
    }

    public void release() {
        if (videoComposer != null) {
            // Paused before release; nulling the composer makes later lifecycle or export calls
            // no-ops.
            videoComposer.pause();
            videoComposer.release();
            videoComposer = null;
        }
    }

    @Override
    public void onComplete(boolean success) {
        if (view != null){
            view.onExportComplete(success);
        }
    }

    @Override
    public void onMuxError(int what) {

    }

    @Override
    public void onProcess(long filePtr, long timestamp) {
        // percentage of the first value over the second, capped at 100
        int progress = (int) (100 * ((1.0 * filePtr) / timestamp));
        // Example: 30 of 120 gives 25; 130 of 120 gives 108, capped to 100. A zero second value
        // with a positive first gives Infinity, which casts to Integer.MAX_VALUE and is then
        // capped to 100; 0 over 0 is NaN, which casts to 0.
        progress = progress > 100 ? 100 : progress;
        if (view != null){
            view.updateProgress(progress);
        }
    }
}
