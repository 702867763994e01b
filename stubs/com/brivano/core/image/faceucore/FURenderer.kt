package com.brivano.core.image.faceucore

import android.content.Context

/**
 * Stand-in for the FaceUnity beauty renderer, which can't be had. Its licence check stays in
 * force and refuses every key (21, invalid certificate), so no effect is ever drawn and each
 * frame comes back as it went in.
 */
class FURenderer(private val context: Context?) {

    companion object {
        private const val ERR_INVALID_CERT = 21

        /**
         * 0 would mean the key is verified.
         */
        @JvmStatic
        fun initFURenderer(context: Context?, key: ByteArray?): Int = ERR_INVALID_CERT
    }

    private var mEffectPath: String? = null
    private var mFilterName: String? = null
    private var mFaceBeauty = false
    private val mBeautyParams = HashMap<String, Float>()

    fun onSurfaceCreated() {
    }

    fun onSurfaceDestroyed() {
    }

    fun setEffect(path: String) {
        mEffectPath = path
    }

    fun setFilter(name: String) {
        mFilterName = name
    }

    fun setFaceBeauty(open: Boolean) {
        mFaceBeauty = open
    }

    fun setBeautyParam(name: String, value: Float) {
        mBeautyParams[name] = value
    }

    fun onCameraChange(cameraType: Int, orientation: Int) {
    }

    /**
     * Unlicensed: returns the camera texture untouched.
     */
    fun onDrawFrame(nv21: ByteArray, textureId: Int, width: Int, height: Int): Int = textureId
}
