/*
 * Forwards the stop notice to the listener's didStopRecording when invoked.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class DidStopRecordingCallback(listener: OnRecordingListener) : () -> Unit {

    private val listener = listener

    override fun invoke() {
        listener.didStopRecording()
    }
}
