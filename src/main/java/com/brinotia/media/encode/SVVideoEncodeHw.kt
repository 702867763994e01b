/*
 * Turns OpenGL textures into encoded video through a MediaCodec that takes its input from a
 * surface. startEncode configures and starts the codec and keeps its input surface. Each
 * encodeVideo call builds EGL and the shader program on first use, draws the texture as a
 * full-frame quad turned by deviceOrientation, stamps the time and collects any output that is
 * ready without waiting. stopEncode signals the end of input, drains to the end-of-stream buffer
 * and stops the codec; release frees the codec and the surface. startEncode must succeed before
 * encodeVideo does any work.
 */
package com.brinotia.media.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * H.264 on MediaCodec: each texture is drawn into the codec's input surface, turned by the
 * device orientation, and the encoded output goes to the callback.
 */
class SVVideoEncodeHw(
    private val shaderType: ShaderType,
    private val videoCallback: VideoCallback,
    private val deviceOrientation: Int
) : SVVideoEncode {

    private var mCodec: MediaCodec? = null
    private var mInputSurface: InputSurface? = null
    private val mBufferInfo = MediaCodec.BufferInfo()
    /**
     * Stays 0 until the first encodeVideo call builds the program, and that 0 is what tells
     * encodeVideo the GL setup is still to do.
     */
    private var mProgram = 0
    private var mWidth = 0
    private var mHeight = 0
    /**
     * Set only by a successful startEncode, so stopEncode drains and stops the codec at most once
     * per start.
     */
    private var mStart = false

    /**
     * A full-frame quad in clip space drawn as a triangle strip: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private val mCube = floatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    /**
     * One texture coordinate per quad vertex, picked by orientation; for example, at 90 the
     * bottom-left vertex samples (1,0). Any value other than 90, 180 or 270 uses the unturned
     * mapping.
     */
    private val mTexture = floatBuffer(
        when (deviceOrientation) {
            90 -> floatArrayOf(1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f)
            180 -> floatArrayOf(1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f)
            270 -> floatArrayOf(0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f)
            else -> floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        }
    )

    /**
     * A direct buffer in native byte order at 4 bytes per float, rewound to 0 so that GL reads
     * from the first value.
     */
    private fun floatBuffer(values: FloatArray) = ByteBuffer.allocateDirect(values.size * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(values).position(0) }

    override fun startEncode(srcWidth: Int, srcHeight: Int, videoWidth: Int, videoHeight: Int, frameRate: Int, frameInterval: Int, bitRate: Int): Int {
        // Non-positive output sizes, rates, key-frame intervals or bit rates are refused before
        // MediaCodec is touched.
        if (videoWidth <= 0 || videoHeight <= 0 || frameRate <= 0 || frameInterval <= 0 || bitRate <= 0) {
            return ErrorCode.INVALID_ARGUMENT_ERROR
        }
        var codec: MediaCodec? = null
        try {
            val format = MediaFormat.createVideoFormat(Constants.VideoCodecName, videoWidth, videoHeight)
            // The surface colour format makes the codec read frames from a Surface, which is why
            // createInputSurface is called after configure and before start.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, frameInterval)
            codec = MediaCodec.createEncoderByType(Constants.VideoCodecName)
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            val inputSurface = InputSurface(codec.createInputSurface())
            codec.start()
            // Fields are only assigned once start succeeds, so a failure part-way through leaves
            // the earlier state unchanged.
            mCodec = codec
            mInputSurface = inputSurface
            mWidth = videoWidth
            mHeight = videoHeight
            mStart = true
        } catch (e: Exception) {
            // Releases a codec that was created but could not be set up.
            codec?.release()
            Log.e("start video encode error " + e.message)
            return ErrorCode.INIT_ENCODE_ERROR
        }
        return ErrorCode.SUCCESS
    }

    /**
     * Draws on the caller's thread, which must hold the texture's GL context.
     */
    override fun encodeVideo(data: Any, pts: Long): Int {
        // Only an Int texture id is accepted; any other data is refused.
        if (data !is Int) return ErrorCode.INVALID_ARGUMENT_ERROR
        // Without a surface, that is before startEncode or after release, the call fails.
        val surface = mInputSurface ?: return ErrorCode.ENCODE_ERROR
        // GL setup runs once; if eglSetup fails, mProgram stays 0 and setup is tried again on the
        // next frame.
        if (mProgram == 0 && surface.eglSetup() == ErrorCode.SUCCESS) {
            surface.makeCurrent()
            val fragment = if (shaderType == ShaderType.YUV) ShaderSource.defaultYuvFragmentShader else ShaderSource.defaultFragmentShader
            mProgram = loadProgram(ShaderSource.defaultVertexShader, fragment)
        }
        surface.makeCurrent()
        GLES20.glViewport(0, 0, mWidth, mHeight)
        GLES20.glUseProgram(mProgram)
        // These names must match the attributes declared in the vertex shader.
        val position = GLES20.glGetAttribLocation(mProgram, "position")
        val coordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate")
        GLES20.glEnableVertexAttribArray(position)
        // Stride 8 is two floats of 4 bytes per vertex.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, mCube)
        GLES20.glEnableVertexAttribArray(coordinate)
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 8, mTexture)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, data)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // pts is in milliseconds and is scaled to nanoseconds, so 40 ms becomes 40,000,000.
        surface.setPresentationTime(pts * 1000000)
        surface.swapBuffers()
        // Polls with a timeout of 0, so encoding a frame never blocks waiting for output.
        drain(false)
        return ErrorCode.SUCCESS
    }

    /**
     * Compiles both shaders, attaches them to a new program and links it; the program id is
     * returned.
     */
    private fun loadProgram(vertexSource: String, fragmentSource: String): Int {
        val program = GLES20.glCreateProgram()
        for ((type, source) in listOf(GLES20.GL_VERTEX_SHADER to vertexSource, GLES20.GL_FRAGMENT_SHADER to fragmentSource)) {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            GLES20.glAttachShader(program, shader)
        }
        GLES20.glLinkProgram(program)
        return program
    }

    /**
     * When endOfStream is false, it polls with timeout 0 and stops at the first
     * INFO_TRY_AGAIN_LATER. When it is true, it first signals the end of input, then waits 10000
     * µs per dequeue and keeps looping, including past INFO_TRY_AGAIN_LATER, until a buffer
     * carries the end-of-stream flag.
     */
    private fun drain(endOfStream: Boolean) {
        val codec = mCodec ?: return
        if (endOfStream) codec.signalEndOfInputStream()
        var index = codec.dequeueOutputBuffer(mBufferInfo, if (endOfStream) 10000 else 0)
        while (true) {
            if (index < 0) {
                // Other negative codes, such as a format change, are skipped with another dequeue.
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER && !endOfStream) break
                index = codec.dequeueOutputBuffer(mBufferInfo, if (endOfStream) 10000 else 0)
                continue
            }
            val buffer = codec.getOutputBuffer(index)
            // Copies only the valid span, from offset for size bytes, into a new array; buffers of
            // size 0 are released without a callback.
            if (buffer != null && mBufferInfo.size > 0) {
                val h264 = ByteArray(mBufferInfo.size)
                buffer.position(mBufferInfo.offset)
                buffer.get(h264, 0, mBufferInfo.size)
                videoCallback.videoEncodeCallback(h264)
            }
            // Every dequeued index is given back, whether or not it held data.
            codec.releaseOutputBuffer(index, false)
            if (mBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            index = codec.dequeueOutputBuffer(mBufferInfo, if (endOfStream) 10000 else 0)
        }
    }

    override fun stopEncode() {
        if (!mStart) return
        mStart = false
        try {
            // Draining before stop delivers the frames still inside the codec to the callback.
            drain(true)
            mCodec?.stop()
        } catch (e: Exception) {
            Log.e("stop video encode error " + e.message)
        }
    }

    /**
     * Frees the codec and the surface whatever mStart is; without a preceding stopEncode, output
     * still in the codec is not delivered.
     */
    override fun release() {
        mCodec?.release()
        mCodec = null
        mInputSurface?.release()
        mInputSurface = null
    }
}
