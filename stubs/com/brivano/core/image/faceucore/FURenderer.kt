package com.brivano.core.image.faceucore

import android.content.Context

/**
 * Stand-in for the FaceUnity beauty renderer, which can't be had. Its licence check stays in
 * force and refuses every key (21, invalid certificate), so no effect is ever drawn and each
 * frame comes back as it went in.
 */
class FURenderer(context: Context?) {

    companion object {
        private const val ERR_INVALID_CERT = 21

        /**
         * 0 would mean the key is verified.
         */
        @JvmStatic
        fun initFURenderer(context: Context?, key: ByteArray?): Int = ERR_INVALID_CERT
    }

    fun onSurfaceCreated() {
    }

    fun onSurfaceDestroyed() {
    }

    fun setEffect(path: String) {
    }

    fun setFilter(name: String) {
    }

    fun setFaceBeauty(open: Boolean) {
    }

    fun setBeautyParam(name: String, value: Float) {
    }

    fun onCameraChange(cameraType: Int, orientation: Int) {
    }

    /**
     * Unlicensed: returns the camera texture untouched.
     */
    fun onDrawFrame(nv21: ByteArray, textureId: Int, width: Int, height: Int): Int = textureId
}
