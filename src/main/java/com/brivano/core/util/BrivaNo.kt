/*
 * Runs a block on the main thread: directly when the caller is already there, otherwise by posting
 * it to a main-looper handler.
 */
package com.brivano.core.util

import android.os.Handler
import android.os.Looper

object BrivaNo {

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * 投递到主线程执行
     */
    fun <T> callback(body: () -> T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            body.invoke()
        } else {
            mHandler.post {
                body.invoke()
            }
        }
    }
}
