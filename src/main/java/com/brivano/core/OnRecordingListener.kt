/*
 * Callbacks for a recording session: paired will and did notices for start, stop and cancel,
 * progress as current time against duration, camera and microphone errors, the opened camera size,
 * camera closing, and which camera features are supported.
 */
package com.brivano.core

interface OnRecordingListener {
    fun willStartRecording()

    fun didStartRecording()

    fun willStopRecording()

    fun didStopRecording()

    fun willCancelRecording()

    fun didCancelRecording()

    fun onRecording(currentTime: Long, duration: Long)

    fun onOpenCameraError()

    fun onOpenAudioRecordError()

    fun onCameraOpened(width: Int, height: Int)

    fun onRecordError(code: Int)

    fun onCameraClose()

    fun onCameraFeatureSupported(
        autoExposureLockSupported: Boolean,
        autoWhiteBalanceLockSupported: Boolean,
        smoothZoomSupported: Boolean,
        videoSnapshotSupported: Boolean,
        videoStabilizationSupported: Boolean,
        zoomSupported: Boolean,
        focusSupported: Boolean,
        flashSupported: Boolean
    )
}
