package com.brivano.core.context

import android.opengl.EGLContext

/**
 * An EGL context that another GL thread shares textures with.
 */
class EGLSharedContext(val context: EGLContext)
