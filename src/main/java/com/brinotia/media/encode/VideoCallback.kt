/*
 * Receives each encoded video buffer, which the parameter type allows to be null.
 */
package com.brinotia.media.encode

interface VideoCallback {
    fun videoEncodeCallback(h264: ByteArray?)
}
