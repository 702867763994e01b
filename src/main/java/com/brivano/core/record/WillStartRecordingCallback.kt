/*
 * Forwards the pending-start notice to willStartRecording when invoked.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class WillStartRecordingCallback(listener: OnRecordingListener): () -> Unit {

    private val listener = listener

    override fun invoke() {
        listener.willStartRecording()
    }
}
