package com.brivano.core

/**
 * Returned by export; its only operation is cancel.
 */
interface SVMuxerExportControl {

    fun cancel()
}
