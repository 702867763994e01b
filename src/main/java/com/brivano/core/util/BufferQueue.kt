/*
 * A first-in, first-out queue of byte arrays shared between threads. offer appends at the tail,
 * poll takes from the head or returns null when the queue is empty, and release drops every entry.
 * Each of these steps runs under one ReentrantLock.
 */
package com.brivano.core.util

import java.util.ArrayDeque
import java.util.concurrent.locks.ReentrantLock

class BufferQueue() {

    private val mLock = ReentrantLock()
    private val mQueue = ArrayDeque<ByteArray>()

    fun offer(data: ByteArray): Boolean {
        mLock.lock()
        val add = mQueue.add(data)
        mLock.unlock()
        return add
    }

    fun poll(): ByteArray? {
        mLock.lock()
        val data: ByteArray? = if (mQueue.isEmpty()) {
            null
        } else {
            mQueue.poll()
        }
        mLock.unlock()
        return data
    }

    fun release() {
        mLock.lock()
        mQueue.clear()
        mLock.unlock()
    }
}
