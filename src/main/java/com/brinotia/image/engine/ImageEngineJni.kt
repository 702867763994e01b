/*
 * ImageEngine forwards each call here with its objectId; addAction and modifyAction carry only an
 * action's type code, and processToBuffer gets null data when ImageEngine reads back a frame just
 * processed from a texture.
 */
package com.brinotia.image.engine

/**
 * The native image engine (image-engine); every call after create takes its handle.
 */
internal object ImageEngineJni {
    external fun create(): Long
    external fun setProcessWidth(id: Long, width: Int)
    external fun addAction(id: Long, type: Int): Int
    external fun modifyAction(id: Long, actionId: Int, type: Int): Int
    external fun deleteAction(id: Long, actionId: Int)
    external fun cleanAction(id: Long)
    external fun process(id: Long, textureId: Int, outWidth: Int, outHeight: Int): Int
    external fun processToBuffer(id: Long, data: ByteArray?, outWidth: Int, outHeight: Int, outType: Int): ByteArray?
    external fun release(id: Long)
}
