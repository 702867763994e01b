/*
 * Ticks and listener calls run on the timer's own HandlerThread, not the caller's. start()
 * restarts from zero, stop() only cancels the pending tick, and release() ends the thread, after
 * which posts are dropped.
 */
package com.brivano.core.util

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock

/**
 * Counts up to a duration on its own thread, reporting the time passed every interval ms and
 * once more at the end.
 */
class Timer(private val listener: OnTimerListener, private val interval: Long) {

    interface OnTimerListener {
        fun update(timer: Timer, pass: Long)

        fun end(timer: Timer)
    }

    private val mThread = HandlerThread("timer").apply { start() }
    private val mHandler = Handler(mThread.looper)
    private var mDuration = 0L
    private var mStartTime = 0L

    private val mTick = object : Runnable {
        override fun run() {
            val pass = SystemClock.elapsedRealtime() - mStartTime
            if (pass >= mDuration) {
                // The last report is clamped, so a 3000 ms timer reports 3000, not 3012, and posts
                // no more ticks.
                listener.update(this@Timer, mDuration)
                listener.end(this@Timer)
            } else {
                listener.update(this@Timer, pass)
                // Each delay starts after the update, so ticks drift, but pass comes from the
                // clock.
                mHandler.postDelayed(this, interval)
            }
        }
    }

    fun getDuration(): Long = mDuration

    fun start(duration: Long) {
        // Drops a pending tick so two tick chains never run at once.
        stop()
        mDuration = duration
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes.
        mStartTime = SystemClock.elapsedRealtime()
        // A duration of 0 or less ends on this first tick.
        mHandler.post(mTick)
    }

    fun stop() {
        mHandler.removeCallbacks(mTick)
    }

    fun release() {
        stop()
        mThread.quitSafely()
    }
}
