package com.rentevio.recordlib.e;

/**
 * The recording session: nothing recorded, a clip running, clips kept between takes, finished.
 */
public enum RecordState {
    INIT,
    RECORDING,
    PAUSE,
    FINISH
}
