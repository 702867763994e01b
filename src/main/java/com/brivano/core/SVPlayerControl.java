package com.brivano.core;

/**
 * Preview playback of the timeline on a view.
 */
public interface SVPlayerControl {

    void play(SVVideoConfiguration configuration, SVTimeRange timeRange, boolean isRepeatPlay);

    void pause();

    void resume();

    void stop();

    void setOnPlayerListener(OnPlayerListener l);

    void setView(Object view);

    void releasePlayer();
}
