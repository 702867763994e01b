package com.brivano.core

interface OnMuxerListener {
    /**
     * Progress: the time written so far of the whole duration, in milliseconds.
     */
    fun onProcess(current: Long, duration: Long)

    fun onComplete(success: Boolean)

    fun onMuxError(code: Int)
}
