/*
 * One method per event the player raises: preparation, buffering, seeking, rendering, taps on the
 * video surface, size changes, errors, play statistics, state changes, completion and replay. An
 * implementer receives them through PlayerWrapper.
 */
package com.lanmerio.funhot.player;

import com.qukan.media.player.QkmPlayData;

/**
 * The player events PlayerWrapper hands on to its listener (VideoPlayerImpl).
 */
public interface PlayerCallback {
    void onPrepared();

    void onCompletion();

    void onBufferingStart();

    void onBufferingUpdate();

    void onBufferingEnd();

    void onBufferingPercent(int percent);

    void onSeekComplete();

    void onRenderStart();

    void onRenderClick();

    void onRenderLongClick();

    void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

    void onError(int code, int msg);

    void onReportPlayData(QkmPlayData data);

    void onInfoUpdate();

    void onStateChanged();

    void onReplay();
}
