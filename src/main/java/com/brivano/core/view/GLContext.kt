package com.brivano.core.view

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import com.brivano.core.Log
import com.brivano.core.util.Constants

/**
 * An EGL context with a window surface or a small off-screen one, made current on the thread
 * that uses it. active() and restore() swap it in and out around other contexts.
 */
class GLContext {

    private var mDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    private var mConfig: EGLConfig? = null
    private var mContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    private var mSurface: EGLSurface? = EGL14.EGL_NO_SURFACE

    private var mSavedDisplay: EGLDisplay? = null
    private var mSavedContext: EGLContext? = null
    private var mSavedDraw: EGLSurface? = null
    private var mSavedRead: EGLSurface? = null

    /**
     * recordable asks for a config an encoder's input surface can use; shared is the context
     * whose textures this one sees.
     */
    fun createContext(recordable: Boolean = false, shared: EGLContext? = null): Boolean {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e("GLContext no EGL display")
            return false
        }
        mDisplay = display
        val attributes = mutableListOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT
        )
        if (recordable) {
            attributes.addAll(listOf(EGLExt.EGL_RECORDABLE_ANDROID, 1))
        }
        attributes.add(EGL14.EGL_NONE)
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        if (!EGL14.eglChooseConfig(display, attributes.toIntArray(), 0, configs, 0, 1, count, 0) || count[0] == 0) {
            Log.e("GLContext no EGL config")
            return false
        }
        mConfig = configs[0]
        val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, Constants.EGL_CLIENT_VERSION, EGL14.EGL_NONE)
        mContext = EGL14.eglCreateContext(display, mConfig, shared ?: EGL14.EGL_NO_CONTEXT, contextAttributes, 0)
        return mContext != null && mContext != EGL14.EGL_NO_CONTEXT
    }

    /**
     * A window surface on surface (a Surface or SurfaceTexture), or a 1x1 off-screen one when it
     * is null; then makes the context current.
     */
    fun createSurface(surface: Any? = null): Boolean {
        if (mConfig == null) return false
        mSurface = if (surface == null) {
            EGL14.eglCreatePbufferSurface(mDisplay, mConfig, intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
        } else {
            EGL14.eglCreateWindowSurface(mDisplay, mConfig, surface, intArrayOf(EGL14.EGL_NONE), 0)
        }
        return makeCurrent()
    }

    fun makeCurrent(): Boolean {
        if (mConfig == null) return false
        return EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext)
    }

    fun swapBuffers(): Boolean {
        if (mConfig == null) return false
        return EGL14.eglSwapBuffers(mDisplay, mSurface)
    }

    fun getContext(): EGLContext? = mContext

    /**
     * Makes this context current, keeping the one that was.
     */
    fun active() {
        mSavedDisplay = EGL14.eglGetCurrentDisplay()
        mSavedContext = EGL14.eglGetCurrentContext()
        mSavedDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        mSavedRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)
        makeCurrent()
    }

    /**
     * Gives back the context that active() replaced.
     */
    fun restore() {
        val display = mSavedDisplay
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, mSavedDraw, mSavedRead, mSavedContext)
        }
        mSavedDisplay = null
    }

    fun release() {
        if (mConfig != null) {
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(mDisplay, mSurface)
            EGL14.eglDestroyContext(mDisplay, mContext)
            EGL14.eglTerminate(mDisplay)
        }
        mConfig = null
        mDisplay = EGL14.EGL_NO_DISPLAY
        mContext = EGL14.EGL_NO_CONTEXT
        mSurface = EGL14.EGL_NO_SURFACE
    }
}
