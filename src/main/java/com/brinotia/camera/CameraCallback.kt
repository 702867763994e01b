/*
 * Lets the caller choose the preview size, frame-rate range and focus mode as an SVCamera starts,
 * and receives its features, frames and open and close events.
 */
package com.brinotia.camera

interface CameraCallback {
    /**
     * Camera1 keeps its default size when the answer isn't positive.
     */
    fun onPreviewSizeSelected(sizes: List<Size>): Size

    /**
     * fpsRange: [min, max] pairs in frames per 1000 s.
     */
    fun onPreviewFpsSelected(fpsRange: List<IntArray>): IntArray

    fun onFocusModeSelected(modes: List<String>): String

    fun onCameraFeatureSupported(autoExposureLockSupported: Boolean, autoWhiteBalanceLockSupported: Boolean, smoothZoomSupported: Boolean, videoSnapshotSupported: Boolean, videoStabilizationSupported: Boolean, zoomSupported: Boolean, focusSupported: Boolean, flashSupported: Boolean)

    fun onPreviewCallback(data: ByteArray, previewWidth: Int, previewHeight: Int, format: PreviewFormat)

    fun onCameraOpened(previewWidth: Int, previewHeight: Int)

    fun onCameraClosed()
}
