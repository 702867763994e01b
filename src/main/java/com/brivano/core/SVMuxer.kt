package com.brivano.core

/**
 * Starts an export to url with an optional MP3 path and listener, and returns a control or null.
 */
interface SVMuxer {
    fun export(
        url: String,
        mp3OutPath: String?,
        videoConfiguration: SVVideoConfiguration,
        l: OnMuxerListener?
    ): SVMuxerExportControl?
}
