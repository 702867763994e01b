/*
 * Forwards a cancel notice to didCancelRecording each time it is invoked.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class DidCancelRecordingCallback(listener: OnRecordingListener): () -> Unit {

    private var listener = listener

    override fun invoke() {
        listener.didCancelRecording()
    }
}
