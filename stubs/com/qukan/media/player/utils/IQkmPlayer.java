package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

/**
 * Stand-in for the QKM player's types (not served): the enums and listeners the app uses.
 */
public interface IQkmPlayer {
    enum AspectRatio { AR_ASPECT_FIT_PARENT }

    enum PlayState { STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_COMPLETED, STATE_ERROR }

    interface OnErrorListener {
        void onError(int what);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }

    interface OnInfoListener {
        void onPrepared();

        void onCompletion(boolean isLoop, int playCount);

        void onBufferingStart(int bufferTimes);

        void onBufferingUpdate(int percent);

        void onBufferingEnd(int bufferTimes);

        void onReplay(boolean isLoop);

        void onSeekStart(int seekTime);

        void onSeekLoadComplete(int seekTime);

        void onInfo(int infos);

        void onReportPlayData(QkmPlayData qkmPlayData);

        void onRenderStart();

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);
    }
}
