/*
 * Carries one progress sample, the current time and the duration, and reports it through
 * onRecording when invoked.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class RecordingProgressCallback(
    listener: OnRecordingListener,
    currentTime: Long,
    duration: Long
): () -> Unit {

    private val listener = listener
    private val currentTime = currentTime
    private val duration = duration

    override fun invoke() {
        listener.onRecording(currentTime, duration)
    }
}
