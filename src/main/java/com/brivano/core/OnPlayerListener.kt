package com.brivano.core

interface OnPlayerListener {
    fun willStartPlay()

    fun didStartPlay()

    fun willStopPlay()

    fun didStopPlay()

    /**
     * Each frame shown, with its time on the timeline and its texture.
     */
    fun frame(time: Long, texture: Int)

    fun onPlayerError(code: Int)
}
