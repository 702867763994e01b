package com.brivano.core

import android.graphics.Bitmap

/**
 * Receives a Bitmap together with a Long time on each onGetFrame call.
 */
interface OnExtractorListener {
    fun onGetFrame(bitmap: Bitmap, time: Long)
}
