/*
 * Receives each encoded audio output as a nullable AAC byte array.
 */
package com.brinotia.media.encode

interface AudioCallback {
    fun audioEncodeCallback(aac: ByteArray?)
}
