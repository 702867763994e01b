/*
 * Counts frames and, once more than 1000 ms have passed since the last report, logs the frames per
 * second under the given tag and starts a new window.
 */
package com.brivano.core.util

import android.util.Log

class FPSCounter(private val mName: String) {
    private var mFramesCount: Int = 0
    private var mPreFPSCountTime: Long = System.currentTimeMillis()

    fun count() {
        mFramesCount++
        val curTime = System.currentTimeMillis()
        if (curTime > mPreFPSCountTime + 1000) {
            // Example: 31 frames over 1020 ms gives 31 * 1000 / 1020, about 30.4.
            val fps = mFramesCount * 1000f / (curTime - mPreFPSCountTime)
            Log.d(mName, "FPS: $fps")
            mFramesCount = 0
            mPreFPSCountTime = curTime
        }
    }
}
