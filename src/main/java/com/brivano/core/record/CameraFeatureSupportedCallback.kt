/*
 * Holds a snapshot of eight camera capability flags, taken at construction. When invoked, it
 * passes them to the listener's onCameraFeatureSupported. As a () -> Unit, it can be handed to any
 * code that runs plain lambdas, and the listener sees the values as they were when the object was
 * built.
 */
package com.brivano.core.record

import com.brivano.core.OnRecordingListener

class CameraFeatureSupportedCallback(
    listener: OnRecordingListener,
    autoExposureLockSupported: Boolean,
    autoWhiteBalanceLockSupported: Boolean,
    smoothZoomSupported: Boolean,
    videoSnapshotSupported: Boolean,
    videoStabilizationSupported: Boolean,
    zoomSupported: Boolean,
    focusSupported: Boolean,
    flashSupported: Boolean
): () -> Unit {

    private val listener = listener
    private val autoExposureLockSupported = autoExposureLockSupported
    private val autoWhiteBalanceLockSupported = autoWhiteBalanceLockSupported
    private val smoothZoomSupported = smoothZoomSupported
    private var videoSnapshotSupported = videoSnapshotSupported
    private val videoStabilizationSupported = videoStabilizationSupported
    private val zoomSupported = zoomSupported
    private val focusSupported = focusSupported
    private val flashSupported = flashSupported

    /**
     * All eight arguments are Boolean, so the compiler cannot catch a swap. This order must match
     * the parameter order of onCameraFeatureSupported.
     */
    override fun invoke() {
        listener.onCameraFeatureSupported(
                autoExposureLockSupported,
                autoWhiteBalanceLockSupported,
                smoothZoomSupported,
                videoSnapshotSupported,
                videoStabilizationSupported,
                zoomSupported,
                focusSupported,
                flashSupported
        )
    }
}
