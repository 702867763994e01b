/*
 * Wraps a Surface in an EGL display, an OpenGL ES 2 context and a window surface bound to it, so
 * GL drawing lands in that Surface. eglSetup must run first: it fills the three EGL fields and
 * reports failure as an ErrorCode value instead of throwing. makeCurrent, swapBuffers and
 * setPresentationTime check the fields they need and do nothing, or return false, until setup has
 * set them. release tears down the surface and context, releases the Surface and clears the
 * fields.
 */
package com.brinotia.media.encode

import android.annotation.TargetApi
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.os.Build
import android.util.Log
import android.view.Surface

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class InputSurface(surface: Surface) {
    private val mSurface: Surface
    private var mEGLDisplay: EGLDisplay? = null
    private var mEGLContext: EGLContext? = null
    private var mEGLSurface: EGLSurface? = null
    /**
     * Key of the EGL_ANDROID_recordable attribute, which EGL14 does not define; both config lists
     * in eglSetup request it with value 1.
     */
    private val EGL_RECORDABLE_ANDROID = 0x3142
    private var TAG = "svsdk"

    init {
        mSurface = surface
    }


    /**
     * Acts only when display, surface and context are all set; because it then nulls them, a
     * repeated call does nothing.
     */
    fun release() {
        if (mEGLDisplay !== null && mEGLSurface != null && mEGLContext != null) {
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface)
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext)
            mSurface.release()

            mEGLDisplay = null
            mEGLContext = null
            mEGLSurface = null
        }
    }

    /**
     * Binds the context to the calling thread with the window surface as both draw and read
     * target.
     */
    fun makeCurrent() {
        if (mEGLDisplay !== null && mEGLSurface != null && mEGLContext != null) {
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            }
        }
    }

    /**
     * Returns false without touching EGL when no display or window surface has been set up.
     */
    fun swapBuffers(): Boolean {
        if (mEGLDisplay !== null && mEGLSurface != null) {
            return EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface)
                    ?: false
        }
        return false
    }

    /**
     * Sets the timestamp, in nanoseconds, attached to the frame posted by the next swapBuffers.
     */
    fun setPresentationTime(nsecs: Long) {
        if (mEGLDisplay !== null && mEGLSurface != null) {
            EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs)
        }
    }

    /**
     * Steps run display, initialize, config, context, window surface; a failing step sets its code
     * and skips the rest, with the config step returning at once.
     */
    fun eglSetup(): Int {
        var errorCode = ErrorCode.SUCCESS
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, "unable to get EGL14 display")
            errorCode = ErrorCode.INIT_GL_DISPLAY_ERROR
        } else {
            val version = IntArray(2)
            // The major and minor versions land in version[0] and version[1].
            if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                mEGLDisplay = null
                Log.e(TAG, "unable to initialize EGL14")
                errorCode = ErrorCode.INIT_GL_ERROR
            } else {
                var attribList: IntArray
                val configs = arrayOfNulls<EGLConfig>(1)
                val numConfigs = IntArray(1)
                // First try 8-bit RGB with ES 2 rendering and recordable set; configs has room for
                // one match.
                attribList = intArrayOf(
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
                    EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
                )
                if (!EGL14.eglChooseConfig(
                        mEGLDisplay, attribList, 0, configs, 0, configs.size,
                        numConfigs, 0
                    )
                ) {
                    Log.e(TAG, "unable to find RGB888+recordable ES2 EGL config")
                    // Fallback to RGB565 with the same requirements; failing both attempts ends
                    // setup with INIT_GL_CONFIG_ERROR.
                    attribList = intArrayOf(
                        EGL14.EGL_RED_SIZE, 5,
                        EGL14.EGL_GREEN_SIZE, 6, EGL14.EGL_BLUE_SIZE, 5,
                        EGL14.EGL_RENDERABLE_TYPE,
                        EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1,
                        EGL14.EGL_NONE
                    )
                    if (!EGL14.eglChooseConfig(
                            mEGLDisplay, attribList, 0, configs, 0,
                            configs.size, numConfigs, 0
                        )) {
                        Log.e(TAG, "unable to find RGB565+recordable ES2 EGL config")
                        return ErrorCode.INIT_GL_CONFIG_ERROR
                    }
                }
                val ctxAttribs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
                // The new context shares GL objects with the context current on this thread, or
                // with none when EGL_NO_CONTEXT is returned.
                mEGLContext = EGL14.eglCreateContext(
                    mEGLDisplay, configs[0], EGL14.eglGetCurrentContext(), ctxAttribs, 0
                )
                if (mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT) {
                    Log.e(TAG, "null context")
                    errorCode = ErrorCode.INIT_GL_CONTEXT_ERROR
                } else {
                    val surfaceAttribs = intArrayOf(EGL14.EGL_NONE)
                    mEGLSurface = EGL14.eglCreateWindowSurface(
                        mEGLDisplay, configs[0], mSurface, surfaceAttribs, 0
                    )
                    if (mEGLSurface == null || mEGLSurface == EGL14.EGL_NO_SURFACE) {
                        Log.e(TAG, "surface was null")
                        errorCode = ErrorCode.INIT_GL_WINDOW_SURFACE_ERROR
                    }
                }
            }
        }
        return errorCode
    }

}
