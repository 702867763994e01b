/*
 * Forwards view size, aspect ratio and texture draws to a native screen renderer through the
 * handle from create; release sets the handle to zero.
 */
package com.brivano.core.jni

class SVRenderScreen {
    private var mId = 0L

    init {
        mId = SVRenderScreenJni.create()
    }

    fun setViewSize(width: Int, height: Int) {
        SVRenderScreenJni.setViewSize(mId, width, height)
    }

    fun setRenderAspectRatio(width: Int, height: Int) {
        SVRenderScreenJni.setRenderAspectRatio(mId, width, height)
    }

    fun draw(textureId: Int, width: Int, height: Int, type: ColorType = ColorType.RGBA) {
        // The colour type reaches native code as 0 for RGBA and 1 for any other value.
        SVRenderScreenJni.draw(mId, textureId, width, height, if (type == ColorType.RGBA) 0 else 1)
    }

    fun release() {
        SVRenderScreenJni.release(mId)
        mId = 0L
    }
}
