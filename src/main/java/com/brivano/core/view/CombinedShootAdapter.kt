/*
 * Draws two video textures side by side into one offscreen RGBA texture: the first input fills the
 * left half of clip space and the second fills the right half. Each frame, drawCombinedShoot
 * rebuilds both quads' vertices when the play size changes, compiles the shader program once,
 * creates the framebuffer sized to the first input, and then issues two triangle-strip draws and
 * returns the attached texture id. The quad scaling divides by the view size stored by
 * setViewSize, so that call should come before drawing. destroy frees the GL objects and zeroes
 * the cached sizes so the next draw rebuilds them; every call needs a current GL context.
 */
package com.brivano.core.view

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.brivano.core.SVRect
import com.brivano.core.SVSize
import com.brinotia.media.encode.ShaderSource
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**同屏合拍适配器
 * 将两路输入合并绘制到同一个FBO纹理中
 *
 */
class CombinedShootAdapter(private val type: Type = Type.OES) {

    /**
     * Selects the sampler target and fragment shader for the first input only: OES uses the
     * external OES target, while YUV and RGBA use GL_TEXTURE_2D with their own shaders.
     */
    enum class Type {
        OES, YUV, RGBA
    }

    /**
     * Left-half quad in clip space, with x running from -1 to 0, in triangle-strip order:
     * bottom-left, bottom-right, top-left, top-right.
     */
    val CUBE = floatArrayOf(
        -1.0f, -1.0f,
        0.0f, -1.0f,
        -1.0f, 1.0f,
        0.0f, 1.0f
    )

    /**
     * Right-half quad, with x running from 0 to 1, in the same strip order as CUBE so that both
     * share one texture-coordinate layout.
     */
    val CUBE2 = floatArrayOf(
        0.0f, -1.0f,
        1.0f, -1.0f,
        0.0f, 1.0f,
        1.0f, 1.0f
    )

    val TEXTURE_180 = floatArrayOf(
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    )

    /**
     * Vertex buffers for the two halves; the aspect-ratio methods overwrite them in place with
     * scaled copies of CUBE and CUBE2.
     */
    private val mCubeBuffer: FloatBuffer
    private val mCubeBuffer2: FloatBuffer

    /**
     * Texture coordinates used when sampling the first input; they start as the full
     * OpenGLUtils.TEXTURE layout.
     */
    private var mTextureBuffer: FloatBuffer
    /**
     * Texture coordinates for the second input, which always stay the full OpenGLUtils.TEXTURE
     * layout.
     */
    private val mPlayTextureBuffer: FloatBuffer

    /**
     * Direct, native-order buffers are needed because glVertexAttribPointer reads them outside the
     * Java heap; each buffer is rewound to 0 so that reading starts at the first vertex.
     */
    init {
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mCubeBuffer.put(CUBE).position(0)

        mCubeBuffer2 = ByteBuffer.allocateDirect(CUBE.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mCubeBuffer2.put(CUBE2).position(0)

        mTextureBuffer = ByteBuffer.allocateDirect(OpenGLUtils.TEXTURE.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mTextureBuffer.put(OpenGLUtils.TEXTURE).position(0)

        mPlayTextureBuffer = ByteBuffer.allocateDirect(OpenGLUtils.TEXTURE.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mPlayTextureBuffer.put(OpenGLUtils.TEXTURE).position(0)
    }

    /**
     * Attribute and uniform locations, filled in by init() after the program links.
     */
    private var mPosition = 0
    private var mTextureCoordinate = 0
    private var mTextureMatrix = 0
    private var mTextureLocation = 0
    /**
     * Texture target used to bind the first input, chosen in init() from type.
     */
    private var target = 0

    /**
     * A value of -1 means no program exists yet; init() and destroy() both test for it.
     */
    private var mProgramId = -1

    /**
     * Size of one half of the view, so mViewWidth is half of the width that was passed in.
     */
    private var mViewWidth = 0
    private var mViewHeight = 0

    /**
     * The play size last used to build the quads; renderAspectRatio compares against it to skip
     * rebuilding.
     */
    private var mPlayWidth = 0
    private var mPlayHeight = 0

    /**
     * Size of the framebuffer texture, which is also the viewport for both draws.
     */
    private var mInputWidth = 0
    private var mInputHeight = 0

    /**
     * Framebuffer and its color texture; -1 means neither has been allocated.
     */
    private var mFboId = -1
    private var mFboTextureId = -1

    /**
     * Builds the program only on the first call after construction or destroy, so calling it every
     * frame is cheap.
     */
    private fun init() {
        if (mProgramId == -1) {
            var fragmentShader = ShaderSource.oesFragmentShader
            if (type == Type.OES) {
                target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                fragmentShader = ShaderSource.oesFragmentShader
            } else if (type == Type.YUV) {
                target = GLES20.GL_TEXTURE_2D;
                fragmentShader = ShaderSource.defaultYuvFragmentShader
            } else if (type == Type.RGBA) {
                target = GLES20.GL_TEXTURE_2D;
                fragmentShader = ShaderSource.defaultFragmentShader
            }
            mProgramId = OpenGLUtils.loadProgram(ShaderSource.defaultVertexShader, fragmentShader)

            // These names must match the attribute and uniform names declared in ShaderSource's
            // vertex and fragment shaders.
            mPosition = GLES20.glGetAttribLocation(mProgramId, "position")
            mTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate")
            mTextureMatrix = GLES20.glGetUniformLocation(mProgramId, "textureMatrix")
            mTextureLocation = GLES20.glGetUniformLocation(mProgramId, "sTexture")
        }
    }

    /**
     * Each input gets half the width, so 1080x960 stores mViewWidth 540 and mViewHeight 960.
     */
    fun setViewSize(width: Int, height: Int) {
        // 单个输入生效
        if ((width / 2 != mViewWidth) || mViewHeight != height) {
            mViewWidth = width / 2
            mViewHeight = height
        }
    }

    private fun setTextureCoordinate() {
        if (mViewWidth == 0 || mViewHeight == 0 || mInputWidth == 0 || mInputHeight == 0) {
            return
        }

        //SureVideo图层组合纹理
        mTextureBuffer.clear()

        val srcWidthSmall = mInputWidth.coerceAtMost(mInputHeight)
        val srcHeightBig = mInputWidth.coerceAtLeast(mInputHeight)

        var viewScale = mViewWidth.toFloat() / srcWidthSmall
        var screenScale = mViewHeight.toFloat() / srcHeightBig

        // 此处获得的scale为部分视频宽度/最小边，部分视频高度/最大边
        if (viewScale > screenScale) {
            // 各个方向都Fill，但是填充的scale尺度不一样
            // 此时屏幕宽度为 y 轴
            var texturePrecentX = mViewHeight / 2 / (srcHeightBig * viewScale)

            // 翻转90度，上下为屏幕的Fill，左右为屏幕的Fit
            val floats = floatArrayOf(
                0f, (0.5f) - (texturePrecentX / 2),
                1f, (0.5f) - (texturePrecentX / 2),
                0f, (0.5f) + (texturePrecentX / 2),
                1f, (0.5f) + (texturePrecentX / 2)
            )

            // 建立texture纹理流，传入输入图的RGBA纹理坐标
            val byteBuffer = ByteBuffer.allocateDirect(floats.size * 4)
            byteBuffer.order(ByteOrder.nativeOrder())
            mTextureBuffer = byteBuffer.asFloatBuffer()
            mTextureBuffer.put(floats)
            mTextureBuffer.position(0)
        } else {
            // 此时屏幕宽度为 x 轴
            var texturePrecentX = mViewWidth / 2 / (srcWidthSmall * screenScale)

            val floats = floatArrayOf(
                (0.5f) - (texturePrecentX / 2), 0f,
                (0.5f) + (texturePrecentX / 2), 0f,
                (0.5f) - (texturePrecentX / 2), 1f,
                (0.5f) + (texturePrecentX / 2), 1f
            )

            val byteBuffer = ByteBuffer.allocateDirect(floats.size * 4)
            byteBuffer.order(ByteOrder.nativeOrder())
            mTextureBuffer = byteBuffer.asFloatBuffer()
            mTextureBuffer.put(floats)
            mTextureBuffer.position(0)
        }
    }

    /**
     * Allocates an RGBA texture of the input size and attaches it to a framebuffer. The pair is
     * reused while the sizes match and is deleted and rebuilt otherwise.
     */
    private fun initFboTexture(
        inputWidth: Int,
        inputHeight: Int,
        playWidth: Int,
        playHeight: Int
    ) {
        // On drawCombinedShoot's path, renderAspectRatio has already stored the new play size, so
        // only a change in input size reaches destroyFboTexture here.
        if (mFboId != -1) {
            if (inputWidth == mInputWidth &&
                inputHeight == mInputHeight &&
                playWidth == mPlayWidth &&
                playHeight == mPlayHeight
            ) {
                return
            } else {
                destroyFboTexture()
            }
        }

        mInputWidth = inputWidth
        mInputHeight = inputHeight

        val fboIdArray = IntArray(1)
        val fboTextureIdArray = IntArray(1)
        GLES20.glGenFramebuffers(1, fboIdArray, 0)
        GLES20.glGenTextures(1, fboTextureIdArray, 0)
        mFboId = fboIdArray.get(0)
        mFboTextureId = fboTextureIdArray.get(0)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTextureId)
        // Passing null allocates storage without uploading pixels; the draws supply the contents.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0,
            GLES20.GL_RGBA, inputWidth, inputHeight,
            0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )

        // The framebuffer is unbound after the attachment is made, so setup leaves the default
        // framebuffer current.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, mFboTextureId, 0
        )
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * Each handle is deleted only if it is set and is then reset to -1, so calling this again is a
     * no-op.
     */
    private fun destroyFboTexture() {
        if (mFboId != -1) {
            val fboIdArray = intArrayOf(mFboId)
            GLES20.glDeleteFramebuffers(1, fboIdArray, 0)
            mFboId = -1
        }
        if (mFboTextureId != -1) {
            val fboTextureIdArray = intArrayOf(mFboTextureId)
            GLES20.glDeleteTextures(1, fboTextureIdArray, 0)
            mFboTextureId = -1
        }
    }

    /**
     * Shrinks the left quad toward the centre seam to fit the preview aspect ratio inside one half
     * of the view.
     */
    private fun renderPreviewAspectRatio() {
        mCubeBuffer.clear()
        mCubeBuffer2.clear()
        // Integer arithmetic runs before the float multiply. With mViewWidth 540: 540*2=1080,
        // 1080/9=120, and 120*8 gives a height of 960.
        val preview = SVSize(mViewWidth, mViewWidth * 2 / 9 * 8.toFloat())
        val screen = SVRect(0f, 0f, mViewWidth.toFloat(), mViewHeight.toFloat())
        val rect = screen.getRectWithAspectRatio(preview)

        // Fractions of the half-view that the fitted rect covers; multiplying the vertices by them
        // scales about the clip-space origin.
        val ratioX = rect.width / screen.width
        val ratioY = rect.height / screen.height

        val ratioWidth: Float = ratioX
        val ratioHeight: Float = ratioY

        // With ratioWidth 0.8, x spans -0.8..0, so the quad stays against the seam; y spans
        // -ratioHeight..ratioHeight.
        val arrayPreview = FloatArray(CUBE.size)
        for (i in 0..3) {
            arrayPreview[i * 2 + 0] = CUBE[i * 2 + 0] * ratioWidth
            arrayPreview[i * 2 + 1] = CUBE[i * 2 + 1] * ratioHeight
        }

        mCubeBuffer.put(arrayPreview).position(0)
    }

    /**
     * Does the same fitting as renderPreviewAspectRatio, but uses the play size and the right-half
     * quad. With ratioWidth 0.8, x spans 0..0.8.
     */
    private fun renderPlayAspectRatio(playWidth: Int, playHeight: Int) {
        val play = SVSize(playWidth, playHeight)
        val screen = SVRect(0f, 0f, mViewWidth.toFloat(), mViewHeight.toFloat())
        val rect = screen.getRectWithAspectRatio(play)

        val ratioX = rect.width / screen.width
        val ratioY = rect.height / screen.height

        val ratioWidth: Float = ratioX
        val ratioHeight: Float = ratioY

        val arrayPlay = FloatArray(CUBE2.size)
        for (i in 0..3) {
            arrayPlay[i * 2 + 0] = CUBE2[i * 2 + 0] * ratioWidth
            arrayPlay[i * 2 + 1] = CUBE2[i * 2 + 1] * ratioHeight
        }

        mCubeBuffer2.put(arrayPlay).position(0)
    }

    private fun renderAspectRatio(playWidth: Int, playHeight: Int) {
        // Both quads are rebuilt only when the play size changes. After destroy zeroes the play
        // size, any nonzero size causes a rebuild.
        if (playWidth != mPlayWidth || playHeight != mPlayHeight) {
            mPlayWidth = playWidth
            mPlayHeight = playHeight

            mCubeBuffer.clear()
            mCubeBuffer2.clear()
            renderPreviewAspectRatio()
            renderPlayAspectRatio(playWidth, playHeight)
        }
    }

    /**合拍画面绘制
     *
     * @param fboOriginId 原始FBO纹理
     * @param fboOriginWidth 原始FBO视频宽
     * @param fboOriginHeight 原始FBO视频高
     * @param texMatrix 原始FBO纹理的变换矩阵（未使用）
     * @param playTextureId 播放器Texture
     * @param playWidth 播放器视频宽
     * @param playHeight 播放器视频高
     * @return FBO的RGBA纹理
     */
    fun drawCombinedShoot(
        fboOriginId: Int, fboOriginWidth: Int, fboOriginHeight: Int, texMatrix: FloatArray?,
        playTextureId: Int, playWidth: Int, playHeight: Int
    ): Int {
        // Geometry must be built before initFboTexture, because that method compares the play size
        // this call has just stored.
        renderAspectRatio(playWidth, playHeight)

        init()
        initFboTexture(fboOriginWidth, fboOriginHeight, playWidth, playHeight)

        GLES20.glUseProgram(mProgramId)
        // 绑定第一个纹理，原始纹理
        GLES20.glEnableVertexAttribArray(mPosition)
        // A stride of 8 bytes is two floats per vertex, matching the x,y pairs in the buffers.
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, mCubeBuffer)

        GLES20.glEnableVertexAttribArray(mTextureCoordinate)
        GLES20.glVertexAttribPointer(
            mTextureCoordinate, 2,
            GLES20.GL_FLOAT, false, 8, mTextureBuffer
        )

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // The first input is bound with the target chosen from type, on texture unit 0.
        GLES20.glBindTexture(target, fboOriginId) // source texture
        GLES20.glUniform1i(mTextureLocation, 0)

        // The viewport covers the whole framebuffer texture, so CUBE lands in the left half of the
        // output and CUBE2 in the right half.
        GLES20.glViewport(0, 0, mInputWidth, mInputHeight)

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // 绑定第二个纹理，播放端或本地的视频数据纹理
        GLES20.glEnableVertexAttribArray(mPosition)
        // The same attributes are re-pointed to the right-half quad and to the full texture
        // coordinates for the second draw.
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, mCubeBuffer2)

        GLES20.glEnableVertexAttribArray(mTextureCoordinate)
        GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8, mPlayTextureBuffer)

        // The second input is always bound as GL_TEXTURE_2D on unit 1, whatever type is.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1) // 合拍纹理：GLES20.GL_TEXTURE1
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, playTextureId) // source texture
        GLES20.glUniform1i(mTextureLocation, 1) // sampler uses texture unit 1

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // Restores the default framebuffer so that later drawing by the caller does not go into
        // this texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        // The returned texture holds both halves; it remains owned by this adapter and is freed by
        // destroy().
        return mFboTextureId
    }

    /**
     * Nothing happens unless a program exists. Zeroing the sizes forces the next drawCombinedShoot
     * to rebuild the geometry and the framebuffer.
     */
    fun destroy() {
        if (mProgramId != -1) {
            mViewWidth = 0
            mViewHeight = 0
            mPlayWidth = 0
            mPlayHeight = 0
            mInputWidth = 0
            mInputHeight = 0
            destroyFboTexture()
            // Deleting the program and resetting the id to -1 makes init() compile it again on the
            // next draw.
            GLES20.glDeleteProgram(mProgramId)
            mProgramId = -1
        }
    }
}
