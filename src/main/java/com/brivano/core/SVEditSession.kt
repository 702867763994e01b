package com.brivano.core

/**
 * Joins the editor, muxer and player-control interfaces into one type and adds release.
 */
interface SVEditSession:SVEditor, SVMuxer, SVPlayerControl {

    fun release()
}
