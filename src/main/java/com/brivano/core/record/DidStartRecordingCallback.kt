/*
 * Forwards the start notice to the listener's didStartRecording when invoked.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class DidStartRecordingCallback(listener: OnRecordingListener): () -> Unit {

    private val listener = listener

    override fun invoke() {
        listener.didStartRecording()
    }
}
