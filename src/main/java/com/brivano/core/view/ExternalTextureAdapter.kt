/*
 * Renders a source texture (external OES, YUV, 2D RGBA or an uploaded Bitmap) into an RGBA texture
 * attached to a framebuffer object. It can also read that result back as bytes. Every draw path
 * runs in the same order: write the rotation coordinates, build or reuse the shader program for
 * the source type, allocate the FBO at the current view size, then draw a four-vertex strip.
 * setViewSize must run before the first draw, because the FBO, viewport and readback all use the
 * view size. mTextureBuffer and mRotate are shared between the rotation tables and
 * setTextureAspectRatio's crop, so whichever of them runs last decides which coordinates are
 * drawn.
 */
package com.brivano.core.view

import android.graphics.Bitmap
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLUtils
import com.brinotia.media.encode.Log
import com.brivano.core.SVRect
import com.brivano.core.SVSize
import com.brinotia.media.encode.ShaderSource
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * The constructor's type is used only by the three-argument drawToFboTexture, and its rotate
 * preloads the coordinate table. All GL calls need the caller's current GL context.
 */
class ExternalTextureAdapter constructor(private val type: Type = Type.OES, private val rotate: Int = 0) {
    /**
     * Picks the fragment shader and the texture target in init. NEON has no branch there, so it
     * keeps the previous target and the OES fragment shader.
     */
    enum class Type {
        OES,
        YUV,
        RGBA,
        NEON
    }

    /**
     * Four bytes per float in native order, as GL needs for client-side vertex arrays. Holds the
     * quad positions, which setAspectRatio scales.
     */
    private val mCubeBuffer = ByteBuffer.allocateDirect(OpenGLUtils.CUBE.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
    /**
     * Texture coordinates for the four vertices. They come either from a whole-image rotation
     * table or from setTextureAspectRatio's centered crop.
     */
    private var mTextureBuffer = ByteBuffer.allocateDirect(OpenGLUtils.TEXTURE.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()

    private var mTextureUniform = 0
    private var mTextureCoordinate = 0
    private var mPosition = 0
    private var mTextureMatrix = 0
    /**
     * -1 marks a program, framebuffer or texture that has not been created or has been deleted.
     */
    private var mProgramId = -1
    private var mFboId = -1
    private var mFboTextureId = -1
    /**
     * The size the FBO was allocated at. initFboTexture compares it with the requested size to
     * decide whether to rebuild.
     */
    private var mInputWidth = 0
    private var mInputHeight = 0
    private var mViewWidth = 0
    private var mViewHeight = 0
    /**
     * The angle whose coordinates mTextureBuffer holds. -1 matches no angle, so the next call
     * rewrites the buffer.
     */
    private var mRotate = -1
    /**
     * Starts as NEON so that the first init with any other type gets past the early return and
     * builds a program.
     */
    private var mType = Type.NEON
    private var mHasMatrix = false
    /**
     * The texture size last cropped for. Resetting it to 0 makes the next setTextureAspectRatio
     * recompute.
     */
    private var mTextureWidth = 0
    private var mTextureHeight = 0
    private var mRatioWidth = 0F
    private var mRatioHeight = 0F

    /**
     * The GL target the source texture is bound to, set by init from the type.
     */
    private var target = 0

    init {
        mCubeBuffer.put(OpenGLUtils.CUBE).position(0)
        mTextureBuffer.put(OpenGLUtils.TEXTURE).position(0)
        // An angle of 0 needs no call because TEXTURE is already loaded, but mRotate then stays
        // -1.
        if (rotate != 0) {
            getTextureBufferWithRotate(rotate)
        }
    }

    /**
     * Loads the whole-image coordinate table for 0, 90, 180 or 270. Any other angle is still
     * recorded in mRotate, but the buffer keeps its previous contents. A crop written by
     * setTextureAspectRatio survives here only when the same angle is passed again.
     */
    private fun getTextureBufferWithRotate(rotateDegree: Int) {
        if (mRotate == rotateDegree) return
        mRotate = rotateDegree
        mTextureBuffer.clear()
        when (rotateDegree) {
            0 -> mTextureBuffer.put(OpenGLUtils.TEXTURE).position(0)
            90 -> mTextureBuffer.put(OpenGLUtils.TEXTURE_90).position(0)
            180 -> mTextureBuffer.put(OpenGLUtils.TEXTURE_180).position(0)
            270 -> mTextureBuffer.put(OpenGLUtils.TEXTURE_270).position(0)
        }
    }

    private fun init(textureMatrix: FloatArray?, type: Type) {
        // The early return compares the type and whether a matrix is passed, so the vertex shader
        // is rebuilt when either of them changes.
        if (type == mType && (textureMatrix != null) == mHasMatrix) return

        if (mProgramId != -1) {
            // 释放旧Program
            GLES20.glDeleteProgram(mProgramId)
            mProgramId = -1
        }

        mType = type
        mHasMatrix = textureMatrix != null
        var myFragmentShader = ShaderSource.oesFragmentShader
        when (type) {
            Type.OES -> {
                target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                myFragmentShader = ShaderSource.oesFragmentShader
            }
            Type.YUV -> {
                target = GLES20.GL_TEXTURE_2D
                myFragmentShader = ShaderSource.defaultYuvFragmentShader
            }
            Type.RGBA -> {
                target = GLES20.GL_TEXTURE_2D
                myFragmentShader = ShaderSource.defaultFragmentShader
            }
            else -> {
            }
        }

        val myVertexShader = if (textureMatrix != null) {
            ShaderSource.defaultVertexMatrixShader
        } else {
            ShaderSource.defaultVertexShader
        }

        // The attribute and uniform names must match those declared in ShaderSource. The no-matrix
        // shader has no textureMatrix uniform, so GL returns -1 for it and the draws skip setting
        // it when the matrix is null.
        mProgramId = OpenGLUtils.loadProgram(myVertexShader, myFragmentShader)

        mPosition = GLES20.glGetAttribLocation(mProgramId, "position")
        mTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate")
        mTextureMatrix = GLES20.glGetUniformLocation(mProgramId, "textureMatrix")
        mTextureUniform = GLES20.glGetUniformLocation(mProgramId, "sTexture")
    }

    /**
     * Changing the size does not rebuild the FBO here; the next draw's initFboTexture does.
     * Zeroing mTextureWidth and mRatioWidth makes the next setTextureAspectRatio and
     * setAspectRatio recompute, although mCubeBuffer keeps its old scale until setAspectRatio
     * runs.
     */
    fun setViewSize(width: Int, height: Int) {
        if (mViewWidth == width && mViewHeight == height) return
        mViewWidth = width
        mViewHeight = height
        mTextureWidth = 0
        mRatioWidth = 0F
    }

    /**
     * 宽高比改变则重置
     */
    fun setTextureAspectRatio(width: Int, height: Int, rotateDegree: Int = -1) {
        // Both the view size and the texture size must be non-zero, otherwise the ratios below
        // would divide by zero or be meaningless.
        if (mViewWidth == 0 || mViewHeight == 0 || width == 0 || height == 0) {
            Log.e("TextureAdapter setTextureCoordinate mViewWidth = $mViewWidth mViewHeight = $mViewHeight mInputWidth = $mInputWidth mInputHeight = $mInputHeight")
            return
        }

        // A new size or a new rotateDegree recomputes the crop. Angles other than 0, 90 and 180,
        // including the default -1, leave the old coordinates in place, because clear() resets
        // only position and limit.
        if (mTextureWidth == width && mTextureHeight == height && mRotate == rotateDegree) return
        mRotate = rotateDegree
        mTextureWidth = width
        mTextureHeight = height
        mTextureBuffer.clear()

        // hRatio and vRatio are the scales that would fit the texture to the view's width and to
        // its height. The larger one fills the view, and the overflowing axis is center-cropped.
        val hRatio = mViewWidth.toFloat() / width.toFloat()
        val vRatio = mViewHeight.toFloat() / height.toFloat()
        Log.i("TextureAdapter mViewWidth = $mViewWidth mViewHeight = $mViewHeight inputWidth = $width inputHeight = $height hRatio = $hRatio vRatio = $vRatio")
        when {
            hRatio > vRatio -> {
                // scale horizontal
                val used = mViewHeight / (hRatio * height)

                // Each angle lists the same cropped range in a different vertex order. Angles
                // outside 0, 90 and 180 write nothing.
                when (mRotate) {
                    0 -> {
                        val coord = floatArrayOf(
                                0f, 0.5f - used / 2, 1f, 0.5f - used / 2,
                                0f, used / 2 + 0.5f, 1f, used / 2 + 0.5f
                        )
                        mTextureBuffer.put(coord)
                        mTextureBuffer.position(0)
                    }
                    90 -> {
                        val coord = floatArrayOf(
                                1f, used / 2 + 0.5f, 1f, 0.5f - used / 2,
                                0f, used / 2 + 0.5f, 0f, 0.5f - used / 2
                        )
                        mTextureBuffer.put(coord)
                        mTextureBuffer.position(0)
                    }
                    180 -> {
                        val coord = floatArrayOf(
                                0f, used / 2 + 0.5f, 1f, used / 2 + 0.5f,
                                0f, 0.5f - used / 2, 1f, 0.5f - used / 2
                        )
                        mTextureBuffer.put(coord)
                        mTextureBuffer.position(0)
                    }
                    else -> {
                        // not support
                    }
                }
            }
            else -> {
                // scale vertical
                val used = mViewWidth / (vRatio * width)
                when (mRotate) {
                    0 -> {
                        val coord = floatArrayOf(
                                0.5f - used / 2, 0f, used / 2 + 0.5f, 0f,
                                0.5f - used / 2, 1f, used / 2 + 0.5f, 1f
                        )
                        mTextureBuffer.put(coord)
                        mTextureBuffer.position(0)
                    }
                    90 -> {
                        val coord = floatArrayOf(
                                used / 2 + 0.5f, 1f, used / 2 + 0.5f, 0f,
                                0.5f - used / 2, 1f, 0.5f - used / 2, 0f
                        )
                        mTextureBuffer.put(coord)
                        mTextureBuffer.position(0)
                    }
                    180 -> {
                        val coord = floatArrayOf(
                                0.5f - used / 2, 1f, used / 2 + 0.5f, 1f,
                                0.5f - used / 2, 0f, used / 2 + 0.5f, 0f
                        )
                        mTextureBuffer.put(coord)
                        mTextureBuffer.position(0)
                    }
                    else -> {
                        // not support
                    }
                }
            }
        }
    }

    /**
     * 外部要改变大小，直接动态改变矩形大小
     */
    fun setAspectRatio(ratioWidth: Float, ratioHeight: Float) {
        // A zero ratio falls back to the view dimension. Because the stored value holds that view
        // dimension, passing 0 again does not hit the early return unless the view dimension is
        // itself 0.
        if (mRatioWidth == ratioWidth && mRatioHeight == ratioHeight) return
        mRatioWidth = if (ratioWidth == 0F) mViewWidth.toFloat() else ratioWidth
        mRatioHeight = if (ratioHeight == 0F) mViewHeight.toFloat() else ratioHeight
        val desRatio = SVSize(mRatioWidth, mRatioHeight)
        mCubeBuffer.clear()

        val localSrc = SVRect(0F, 0F, mViewWidth.toFloat(), mViewHeight.toFloat())
        val localDes = localSrc.getRectWithAspectRatio(desRatio)

        // Scales the x and y of each of the four CUBE vertices by how much the rect returned for
        // desRatio shrinks or grows the view rect on that axis.
        val xScale = localDes.width / localSrc.width
        val yScale = localDes.height / localSrc.height
        val dest = FloatArray(8)
        for (i in 0..3) {
            dest[i * 2] = OpenGLUtils.CUBE[i * 2] * xScale
            dest[i * 2 + 1] = OpenGLUtils.CUBE[i * 2 + 1] * yScale
        }
        mCubeBuffer.put(dest).position(0)
    }

    /**
     * Allocates an empty RGBA texture of the given size and attaches it as the FBO's color
     * attachment. The result is reused while the size is unchanged.
     */
    private fun initFboTexture(width: Int, height: Int) {
        if (mFboId != -1) {
            if (width == mInputWidth && height == mInputHeight) {
                return
            }
            // Rebuilding also deletes the Bitmap texture and resets mRotate and mTextureWidth, so
            // the next call reloads coordinates and re-uploads the bitmap.
            destroyFboTexture()
        }
        mInputWidth = width
        mInputHeight = height
        val fboIds = IntArray(1)
        val textureIds = IntArray(1)
        GLES20.glGenFramebuffers(1, fboIds, 0)
        GLES20.glGenTextures(1, textureIds, 0)
        mFboId = fboIds[0]
        mFboTextureId = textureIds[0]
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTextureId)
        // 绑定帧缓冲
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId)
        // 设置纹理对象的参数
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        // 设置相关的属性
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        // Linear filtering with clamp-to-edge, so sampling the result at any size does not wrap
        // its edges.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())

        // 将纹理颜色缓冲区绑定到FBO
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFboTextureId, 0)

        //  释放
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // Unbinding restores the default framebuffer, so later GL drawing does not land in this
        // FBO by accident.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * The bitmap is held weakly, so this class does not keep it alive; once the bitmap is
     * collected, the next call sees a mismatch and uploads again.
     */
    private var mBitmapTextureId = -1
    private var mBitmap: WeakReference<Bitmap>? = null
    private fun createBitmapTexture(bitmap: Bitmap?) {
        // Re-uploads only when a different bitmap is passed, the cached one has been collected or
        // the FBO was rebuilt; new pixels in the same bitmap are not uploaded. A null bitmap with nothing cached
        // creates no texture.
        if (mBitmap?.get() != bitmap) {
            // 删除上一个纹理
            if (mBitmapTextureId != -1) {
                GLES20.glDeleteTextures(1, intArrayOf(mBitmapTextureId), 0)
                mBitmapTextureId = -1
            }
            mBitmap = WeakReference(bitmap)
            // The null reference is stored, so repeated null calls pass the check above without
            // work.
            if (bitmap == null) return
            val textureIds = IntArray(1)
            GLES20.glGenTextures(1, textureIds, 0)
            mBitmapTextureId = textureIds[0]
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBitmapTextureId)
            // 设置纹理对象的参数
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            // 设置Bitmap到纹理
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
    }

    /**
     * 每次宽高改变之后，需要重新释放
     */
    private fun destroyFboTexture() {
        // Deletes the framebuffer, its texture and the Bitmap texture, and leaves the program for
        // destroy to delete.
        if (mFboId != -1) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(mFboId), 0)
            mFboId = -1
        }
        if (mFboTextureId != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(mFboTextureId), 0)
            mFboTextureId = -1
        }
        if (mBitmapTextureId != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(mBitmapTextureId), 0)
            mBitmapTextureId = -1
            mBitmap = null
        }
        // Forces the next getTextureBufferWithRotate() to rewrite the coordinates, even for the
        // same angle, and the next setTextureAspectRatio() to recompute the crop for them.
        mRotate = -1
        mTextureWidth = 0
    }

    /**
     * 支持OES纹理和2D纹理转为FBO纹理
     */
    fun drawToFboTexture(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer, textureMatrix: FloatArray?): Int {
        // Uses whatever program and FBO the last init and initFboTexture left. A caller that
        // passes its own buffers needs an earlier draw through the other overloads to have set
        // them up.
        GLES20.glUseProgram(mProgramId)
        // 绑定frameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId)
        GLES20.glEnableVertexAttribArray(mPosition)
        // A stride of 8 bytes is two floats per vertex, so both buffers must hold four x,y pairs.
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, cubeBuffer)
        if (textureMatrix != null) {
            GLES20.glUniformMatrix4fv(mTextureMatrix, 1, false, textureMatrix, 0)
        }
        GLES20.glEnableVertexAttribArray(mTextureCoordinate)
        GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8, textureBuffer)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(target, textureId)
        // The viewport matches the FBO, which was allocated at the view size.
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // Four vertices drawn as a triangle strip cover the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // 解绑
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(target, 0)
        GLES20.glDisableVertexAttribArray(mPosition)
        GLES20.glDisableVertexAttribArray(mTextureCoordinate)
        // The same texture id is returned each time until the FBO is rebuilt, so the next draw
        // overwrites what a caller still holds.
        return mFboTextureId
    }

    /**
     * 支持OES纹理和2D纹理转为字节数据
     */
    fun readTexture(textureId: Int, rotate: Int, type: Type, frame: ByteBuffer) {
        // Always builds the program without a matrix, and draws without clearing first, so any
        // area the quad leaves uncovered keeps its earlier pixels.
        getTextureBufferWithRotate(rotate)
        init(null, type)
        initFboTexture(mViewWidth, mViewHeight)
        GLES20.glUseProgram(mProgramId)
        GLES20.glEnableVertexAttribArray(mPosition)
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, mCubeBuffer)
        GLES20.glEnableVertexAttribArray(mTextureCoordinate)
        GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8, mTextureBuffer)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(target, textureId)
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // Must run while the FBO is still bound. frame needs at least width * height * 4 bytes
        // from its position, for example 1080 * 1920 * 4 = 8,294,400.
        GLES20.glReadPixels(0, 0, mViewWidth, mViewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame)
        // 解绑
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(target, 0)
        GLES20.glDisableVertexAttribArray(mPosition)
        GLES20.glDisableVertexAttribArray(mTextureCoordinate)
    }

    /**
     * 使用构造时指定的纹理类型
     */
    fun drawToFboTexture(textureId: Int, rotate: Int, textureMatrix: FloatArray? = null): Int {
        // Uses the type given to the constructor.
        return drawToFboTexture(textureId, rotate, textureMatrix, type)
    }

    /**
     * 支持OES纹理和2D纹理转为FBO纹理
     */
    fun drawToFboTexture(textureId: Int, rotate: Int, textureMatrix: FloatArray?, type: Type): Int {
        // The order matters: the FBO is sized after the program exists, and the coordinates
        // written on the first line stay in place even when initFboTexture rebuilds the FBO.
        getTextureBufferWithRotate(rotate)
        init(textureMatrix, type)
        initFboTexture(mViewWidth, mViewHeight)
        return drawToFboTexture(textureId, mCubeBuffer, mTextureBuffer, textureMatrix)
    }

    /**
     * Bitmap
     */
    fun drawBufferToFboTexture(bitmap: Bitmap?, rotate: Int, textureMatrix: FloatArray? = null): Int {
        // Bitmaps are always sampled as a 2D RGBA texture.
        getTextureBufferWithRotate(rotate)
        init(textureMatrix, Type.RGBA)
        initFboTexture(mViewWidth, mViewHeight)
        // Must follow initFboTexture, because an FBO rebuild deletes the Bitmap texture and this
        // call then uploads it again.
        createBitmapTexture(bitmap)
        GLES20.glUseProgram(mProgramId)
        // 绑定frameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId)
        GLES20.glEnableVertexAttribArray(mPosition)
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, mCubeBuffer)
        if (textureMatrix != null) {
            GLES20.glUniformMatrix4fv(mTextureMatrix, 1, false, textureMatrix, 0)
        }
        GLES20.glEnableVertexAttribArray(mTextureCoordinate)
        GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8, mTextureBuffer)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(target, mBitmapTextureId)
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // 解绑
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(target, 0)
        GLES20.glDisableVertexAttribArray(mPosition)
        GLES20.glDisableVertexAttribArray(mTextureCoordinate)
        return mFboTextureId
    }

    /**
     * Does nothing unless a program exists. Resetting mType to NEON and the sizes to 0 makes the
     * next draw rebuild everything; setViewSize must run again before that draw.
     */
    fun destroy() {
        if (mProgramId != -1) {
            mType = Type.NEON
            mViewWidth = 0
            mViewHeight = 0
            mInputWidth = 0
            mInputHeight = 0
            mBitmap = null
            mTextureWidth = 0
            mTextureHeight = 0
            mRatioWidth = 0F
            mRatioHeight = 0F
            destroyFboTexture()
            GLES20.glDeleteProgram(mProgramId)
            mProgramId = -1
        }
    }
}
