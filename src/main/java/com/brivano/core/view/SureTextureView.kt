/*
 * Listens to its own SurfaceTexture and builds a GLThread when it arrives, using the renderer and
 * listener set beforehand. A later setRender or setOnGLContextListener affects only the next
 * thread. A wrapping listener tracks the EGL context, so getCurrentEGLContext() returns null once
 * the thread destroys it. onPause and onResume detach and reattach the surface but keep the
 * thread. When the texture is destroyed, the thread is stopped and joined.
 */
package com.brivano.core.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import com.brivano.core.context.EGLSharedContext
import com.brivano.core.context.GLThread
import com.brivano.core.context.GLViewRenderer

/**
 * A TextureView that runs its renderer on a GLThread drawing into the view's surface.
 */
class SureTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    private var mRenderer: GLViewRenderer? = null
    private var mListener: GLThread.OnGLContextListener? = null
    private var mGLThread: GLThread? = null
    /**
     * Non-null only between the thread's create and destroy callbacks.
     */
    private var mEGLContext: EGLSharedContext? = null
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mWidth = 0
    private var mHeight = 0

    init {
        surfaceTextureListener = this
    }

    fun setRender(renderer: GLViewRenderer) {
        mRenderer = renderer
    }

    fun setOnGLContextListener(listener: GLThread.OnGLContextListener) {
        mListener = listener
    }

    fun getCurrentEGLContext(): EGLSharedContext? = mEGLContext

    /**
     * Dropped when no thread exists yet or after the texture was destroyed.
     */
    fun queueEvent(event: Runnable) {
        mGLThread?.queueEvent(event)
    }

    fun requestRender() {
        mGLThread?.requestRender()
    }

    fun onPause() {
        // Keeps the thread alive; onResume hands the same SurfaceTexture back.
        mGLThread?.surfaceDestroyed()
    }

    fun onResume() {
        // Does nothing before a texture has arrived or after it was destroyed.
        mSurfaceTexture?.let { mGLThread?.surfaceCreated(it) }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mSurfaceTexture = surface
        mWidth = width
        mHeight = height
        // A new thread for each available texture; onSurfaceTextureDestroyed ended the previous
        // one.
        val thread = GLThread.Builder()
            .setRenderer(mRenderer)
            .setSurface(surface)
            .setOnGLContextListener(object : GLThread.OnGLContextListener {
                override fun onCreateGLContext(eglContext: EGLSharedContext?) {
                    mEGLContext = eglContext
                    mListener?.onCreateGLContext(eglContext)
                }

                override fun onDestroyGLContext() {
                    mEGLContext = null
                    mListener?.onDestroyGLContext()
                }
            })
            .createGLThread()
        mGLThread = thread
        // Surface and size are handed over before start().
        thread.surfaceCreated(surface)
        thread.onWindowResize(width, height)
        thread.start()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        mWidth = width
        mHeight = height
        mGLThread?.onWindowResize(width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mGLThread?.surfaceDestroyed()
        // Joins the thread before returning true, which tells TextureView to release the texture
        // once no GL work uses it.
        mGLThread?.requestExitAndWait()
        mGLThread = null
        mSurfaceTexture = null
        return true
    }

    /**
     * The GL thread does the drawing, so each update needs no work here.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
