/*
 * Forwards the pending-stop notice to willStopRecording when invoked.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class WillStopRecordingCallback(listener: OnRecordingListener) : () -> Unit {

    private val listener = listener

    override fun invoke() {
        listener.willStopRecording()
    }
}
