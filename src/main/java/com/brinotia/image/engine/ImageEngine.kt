package com.brinotia.image.engine

/**
 * Applies the actions added since the last cleanAction to each frame it processes.
 */
class ImageEngine internal constructor() {

    var objectId: Long = ImageEngineJni.create()
        private set

    fun setProcessWidth(width: Int) = ImageEngineJni.setProcessWidth(objectId, width)

    /**
     * Returns the action's id, or -1 when the engine refuses it.
     */
    fun addAction(info: ActionInfo): Int = ImageEngineJni.addAction(objectId, info.type)

    fun modifyAction(actionId: Int, info: ActionInfo): Int = ImageEngineJni.modifyAction(objectId, actionId, info.type)

    fun deleteAction(actionId: Int) = ImageEngineJni.deleteAction(objectId, actionId)

    fun cleanAction() = ImageEngineJni.cleanAction(objectId)

    /**
     * Returns the texture holding the processed frame.
     */
    fun process(textureId: Int, inWidth: Int, inHeight: Int, outWidth: Int, outHeight: Int, dataType: ColorType, outDataType: ColorType, isProcessMirror: Boolean): Int =
        ImageEngineJni.process(objectId, textureId, outWidth, outHeight)

    /**
     * The processed frame read back as bytes of outDataType.
     */
    fun processToBuffer(textureId: Int, inWidth: Int, inHeight: Int, outWidth: Int, outHeight: Int, dataType: ColorType, outDataType: ColorType, isProcessMirror: Boolean): ByteArray? =
        ImageEngineJni.process(objectId, textureId, outWidth, outHeight).let {
            ImageEngineJni.processToBuffer(objectId, null, outWidth, outHeight, outDataType.ordinal)
        }

    fun processToBuffer(data: ByteArray, inWidth: Int, inHeight: Int, outWidth: Int, outHeight: Int, dataType: ColorType, outDataType: ColorType, isProcessMirror: Boolean): ByteArray? =
        ImageEngineJni.processToBuffer(objectId, data, outWidth, outHeight, outDataType.ordinal)

    fun release() {
        ImageEngineJni.release(objectId)
        objectId = 0
    }
}
