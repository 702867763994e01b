/*
 * CUBE holds a full-screen quad's corners in triangle-strip order, and the TEXTURE arrays give
 * matching texture coordinates, each a quarter turn past the last. loadProgram compiles both
 * shaders through loadShader before linking them.
 */
package com.brivano.core.view

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.brivano.core.Log

/**
 * Quad coordinates and the texture and program helpers the adapters share; all need a current
 * GL context.
 */
object OpenGLUtils {

    /**
     * x,y pairs in clip space: bottom-left, bottom-right, top-left, top-right.
     */
    @JvmField
    val CUBE = floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f)

    /**
     * Matches CUBE vertex by vertex with no rotation.
     */
    @JvmField
    val TEXTURE = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)

    /**
     * One quarter turn maps (s,t) to (1-t,s): the first corner's (0,0) becomes (1,0).
     */
    @JvmField
    val TEXTURE_90 = floatArrayOf(1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f)

    /**
     * Two quarter turns: (s,t) becomes (1-s,1-t).
     */
    @JvmField
    val TEXTURE_180 = floatArrayOf(1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f)

    /**
     * Three quarter turns: (s,t) becomes (t,1-s).
     */
    @JvmField
    val TEXTURE_270 = floatArrayOf(0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f)

    @JvmStatic
    fun getExternalOESTextureID(): Int {
        val texture = IntArray(1)
        GLES20.glGenTextures(1, texture, 0)
        // External OES textures have no mipmaps, so only linear filtering and clamp-to-edge
        // wrapping are set.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0])
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return texture[0]
    }

    @JvmStatic
    fun releaseExternalOESTexture(textureId: Int) {
        // Needs the context that made the id, or one sharing it; GL ignores an id of 0.
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

    /**
     * Returns the linked program, or 0 when a shader fails to compile.
     */
    @JvmStatic
    fun loadProgram(vertexSource: String, fragmentSource: String): Int {
        val vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        // Deleting shader 0 does nothing, so both can be freed when only one failed.
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex)
            GLES20.glDeleteShader(fragment)
            return 0
        }
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertex)
        GLES20.glAttachShader(program, fragment)
        GLES20.glLinkProgram(program)
        // Shaders flagged for deletion live on while attached, so the program keeps them.
        GLES20.glDeleteShader(vertex)
        GLES20.glDeleteShader(fragment)
        return program
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        // A status of 0 means compiling failed; the log holds the reason.
        if (status[0] == 0) {
            Log.e("OpenGLUtils compile shader error: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }
}
