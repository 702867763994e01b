/*
 * Cross-fades between two image-engine filter actions by setting their filterColorPlusOptRatio
 * values so the two always sum to 1. update shifts weight from the previous filter to the next
 * one; complete gives the next filter full ratio and deletes the previous action, while cancel
 * does the reverse. Engine changes run while holding this object's lock, but the callback is
 * called after the lock is released and receives the id of the filter that remains.
 */
package com.brivano.core.record

import com.brivano.core.image.ImageEngineManager
import com.brivano.core.jni.ActionParameters

class SVSwitchFilterControlImpl(
    private val processCore: ImageEngineManager,
    private val prevFilterId: Int,
    private val nextFilterId: Int,
    callback: Callback
) : SVSwitchFilterControl {
    interface Callback {
        fun completionHandler(filterId: Int)
    }

    private var callback: Callback? = null

    override fun cancel() {
        synchronized(this) {
            updateFilterRation(prevFilterId, 1f)
            processCore.deleteAction(nextFilterId)
        }
        callback?.completionHandler(prevFilterId)
    }

    override fun complete() {
        synchronized(this) {
            updateFilterRation(nextFilterId, 1f)
            processCore.deleteAction(prevFilterId)
        }
        callback?.completionHandler(nextFilterId)
    }

    override fun update(progress: Float) {
        synchronized(this) {
            // Example: progress 0.3 sets the next filter to 0.3 and the previous one to 0.7.
            updateFilterRation(nextFilterId, progress)
            updateFilterRation(prevFilterId, 1 - progress)
        }
    }

    /**
     * An id of -1 is skipped, as is an id with no action. Otherwise the action is read, its ratio
     * is set, and it is written back with modifyAction.
     */
    private fun updateFilterRation(filterId: Int, ratio: Float) {
        if (filterId != -1) {
            val action = processCore.getAction(filterId)
            if (null != action) {
                action.filterColorPlusOptRatio = ratio
                processCore.modifyAction(filterId, action)
            }
        }
    }

    init {
        this.callback = callback
    }
}
