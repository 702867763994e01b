/*
 * Lets a filter switch take progress updates and be completed or cancelled.
 */
package com.brivano.core.record

interface SVSwitchFilterControl {

    fun update(progress: Float)

    fun complete()

    fun cancel()
}
