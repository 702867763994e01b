/*
 * Callback receiving each chunk of recorded bytes and its valid length.
 */
package com.brivano.core.audio

interface OnAudioRecordListener {
    fun onAudioRecord(buffer: ByteArray, size: Int)
}
