/*
 * Forwards the pending-cancel notice to willCancelRecording when invoked.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class WillCancelRecordingCallback(listener: OnRecordingListener): () -> Unit {

    private val listener = listener

    override fun invoke() {
        listener.willCancelRecording()
    }

}
