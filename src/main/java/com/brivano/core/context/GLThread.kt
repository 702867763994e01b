/*
 * Runs one render loop on its own thread. Other threads set flags or queue Runnables under mLock
 * and notify. loop() wakes, picks one job, and does it outside the lock. Once a surface is
 * present, the context and surface are built on this thread. Resize and draw requests, queued
 * events, and teardown when the surface goes or exit is asked for all run there too.
 * requestRenderAndWait and requestExitAndWait block the caller until a frame is drawn or the
 * thread ends.
 */
package com.brivano.core.context

import com.brivano.core.view.GLContext
import java.util.LinkedList

/**
 * A thread with its own EGL context that runs a GLViewRenderer: surface created, size changed,
 * frames drawn on request, queued events, surface destroyed. Without a window surface it draws
 * off screen.
 */
class GLThread private constructor(
    private val mSharedContext: EGLSharedContext?,
    private val mRenderer: GLViewRenderer?,
    private var mSurface: Any?,
    private val mListener: OnGLContextListener?
) : Thread("GLThread") {

    interface OnGLContextListener {
        fun onCreateGLContext(eglContext: EGLSharedContext?)

        fun onDestroyGLContext()
    }

    class Builder {
        private var mSharedContext: EGLSharedContext? = null
        private var mRenderer: GLViewRenderer? = null
        private var mSurface: Any? = null
        private var mListener: OnGLContextListener? = null

        fun setSharedEglContext(context: EGLSharedContext?): Builder {
            mSharedContext = context
            return this
        }

        fun setRenderer(renderer: GLViewRenderer?): Builder {
            mRenderer = renderer
            return this
        }

        fun setSurface(surface: Any?): Builder {
            mSurface = surface
            return this
        }

        fun setOnGLContextListener(listener: OnGLContextListener?): Builder {
            mListener = listener
            return this
        }

        fun createGLThread(): GLThread = GLThread(mSharedContext, mRenderer, mSurface, mListener)
    }

    private val mLock = Object()
    private val mEvents = LinkedList<Runnable>()
    private val mGLContext = GLContext()
    /**
     * mHasSurface is what callers report, and mSurfaceReady is whether this thread has built the
     * context and surface; the loop acts on the difference between them.
     */
    private var mHasSurface = false
    private var mSurfaceReady = false
    private var mSizeChanged = false
    private var mWidth = 0
    private var mHeight = 0
    private var mRequestRender = false
    /**
     * Counts frames drawn; requestRenderAndWait waits for it to change.
     */
    private var mRenderCount = 0L
    private var mExit = false
    private var mExited = false

    /**
     * Returns null when mGLContext gives no context, and otherwise a new wrapper on each call.
     */
    fun getEGLContext(): EGLSharedContext? = mGLContext.getContext()?.let { EGLSharedContext(it) }

    /**
     * With no argument, the surface passed to the Builder is reused.
     */
    fun surfaceCreated(surface: Any? = mSurface) = synchronized(mLock) {
        mSurface = surface
        mHasSurface = true
        mLock.notifyAll()
    }

    /**
     * Returns at once; the GL thread does the teardown on its next pass.
     */
    fun surfaceDestroyed() = synchronized(mLock) {
        mHasSurface = false
        mLock.notifyAll()
    }

    /**
     * Also requests a frame, so a new size is always followed by a draw.
     */
    fun onWindowResize(width: Int, height: Int) = synchronized(mLock) {
        mWidth = width
        mHeight = height
        mSizeChanged = true
        mRequestRender = true
        mLock.notifyAll()
    }

    fun requestRender() = synchronized(mLock) {
        mRequestRender = true
        mLock.notifyAll()
    }

    /**
     * Waits for the frame only once the thread runs; before start() it is a plain request.
     */
    fun requestRenderAndWait() = synchronized(mLock) {
        mRequestRender = true
        mLock.notifyAll()
        val count = mRenderCount
        // Stops waiting once a frame is counted, the surface is gone, or the thread has ended or
        // never started. The 100 ms timeout re-checks isAlive, since an unstarted thread never
        // notifies.
        while (isAlive && !mExited && mHasSurface && mRenderCount == count) {
            mLock.wait(100)
        }
    }

    fun queueEvent(event: Runnable) = synchronized(mLock) {
        mEvents.add(event)
        mLock.notifyAll()
    }

    fun requestExitAndWait() {
        synchronized(mLock) {
            mExit = true
            mLock.notifyAll()
        }
        // Not joined from the thread itself, which would wait forever.
        if (isAlive && currentThread() != this) {
            join()
        }
    }

    override fun run() {
        try {
            loop()
        } finally {
            // Runs even when loop throws, so blocked callers always wake.
            synchronized(mLock) {
                mExited = true
                mLock.notifyAll()
            }
        }
    }

    private fun loop() {
        while (true) {
            var event: Runnable? = null
            var create = false
            var destroy = false
            var change = false
            var draw = false
            synchronized(mLock) {
                while (true) {
                    // On exit, teardown runs only if a surface was built; otherwise the check at
                    // the end of the pass returns at once.
                    if (mExit) {
                        destroy = mSurfaceReady
                        break
                    }
                    // the surface comes first: an event may use what onSurfaceCreated sets up
                    if (mHasSurface && !mSurfaceReady) {
                        create = true
                        break
                    }
                    if (mEvents.isNotEmpty()) {
                        event = mEvents.removeFirst()
                        break
                    }
                    // Checked after events, so queued events still run while the context exists.
                    if (!mHasSurface && mSurfaceReady) {
                        destroy = true
                        break
                    }
                    // Draws only with a ready surface. Requests coalesce, so three requestRender
                    // calls made before the thread wakes give one frame.
                    if (mSurfaceReady && (mSizeChanged || mRequestRender)) {
                        change = mSizeChanged
                        draw = true
                        mSizeChanged = false
                        mRequestRender = false
                        break
                    }
                    // Waits with no timeout; every method that changes state notifies.
                    mLock.wait()
                }
            }
            // Runs outside the lock, so callers are not blocked while it works.
            event?.run()
            if (create) {
                // The order is context, sharing the given context when there is one, then surface,
                // listener and renderer.
                mGLContext.createContext(false, mSharedContext?.context)
                mGLContext.createSurface(mSurface)
                mListener?.onCreateGLContext(getEGLContext())
                mRenderer?.onSurfaceCreated()
                // Marking the surface ready keeps the next pass from choosing create again.
                synchronized(mLock) { mSurfaceReady = true }
            }
            if (change) {
                // Comes before the draw in the same pass, so that frame uses the new size.
                mRenderer?.onSurfaceChanged(mWidth, mHeight)
            }
            if (draw) {
                mRenderer?.onDrawFrame()
                mGLContext.swapBuffers()
                synchronized(mLock) {
                    // Wakes requestRenderAndWait callers waiting on this count.
                    mRenderCount++
                    mLock.notifyAll()
                }
            }
            if (destroy) {
                // The renderer is torn down while the context is still current, and mSurfaceReady
                // is cleared last so a later surfaceCreated builds everything again.
                mRenderer?.onSurfaceDestroy()
                mListener?.onDestroyGLContext()
                mGLContext.release()
                synchronized(mLock) { mSurfaceReady = false }
            }
            synchronized(mLock) {
                // With exit set, a ready surface is torn down in this same pass, and then the
                // thread returns.
                if (mExit && !mSurfaceReady) return
            }
        }
    }
}
