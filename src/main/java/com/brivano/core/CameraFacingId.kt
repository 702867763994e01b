/*
 * Two values naming the back camera and the front camera.
 */
package com.brivano.core

enum class CameraFacingId {
    CAMERA_FACING_BACK,
    CAMERA_FACING_FRONT
}
