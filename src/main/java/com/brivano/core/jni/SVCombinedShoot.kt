/*
 * Plays a recorded video in step with its audio and draws the frames either to a SureTextureView
 * or to a private offscreen GL thread. The constructor starts an MP3 conversion of the source. It
 * then either builds a GLThread (when view is null) or registers itself as the renderer of the
 * view. The GL callbacks create a SurfaceTexture on mTextureId and feed it from a hardware
 * decoder. Each onDrawFrame decodes up to the next frame, sleeps so media time follows wall-clock
 * time, draws, and asks for another frame while playing. Control calls change flags or reach the
 * decoder and audio player, and release tears down the thread and texture.
 */
package com.brivano.core.jni

import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.Surface
import com.brinotia.media.decode.DecodeCore
import com.brinotia.media.decode.DecodeType
import com.brinotia.media.decode.SVVideoDecode
import com.brivano.core.Log
import com.brivano.core.OnCombinedShootListener
import com.brivano.core.SVCombinedShootInfo
import com.brivano.core.SVMp4ConvertMp3
import com.brivano.core.context.EGLSharedContext
import com.brivano.core.context.GLThread
import com.brivano.core.context.GLViewRenderer
import com.brivano.core.edit.SVVideoClip
import com.brivano.core.view.ExternalTextureAdapter
import com.brivano.core.view.SureTextureView

class SVCombinedShoot(
    private val view: Any?,
    private val mCallback: OnCombinedShootListener,
    sharedContext: EGLSharedContext?,
    private val mTextureId: Int,
    private val mCombinedShootInfo: SVCombinedShootInfo
): GLViewRenderer{
    /**
     * When true, onDrawFrame paces frames and keeps requesting renders; when false, the render
     * loop stops after the current frame.
     */
    private var mIsCombinedShoot = false
    private var mSurfaceTexture : SurfaceTexture? = null
    private var mVideoDecode: SVVideoDecode? = null
    /**
     * Divides decoded durations, so at 2.0 one second of media plays in about half a second of
     * wall-clock time.
     */
    private var mSpeed = 1.0f
    private val mConvertMp3 = SVMp4ConvertMp3()

    fun setSpeed(speed: Float){
        mSpeed = speed
    }

    /**
     * Sends the request to the offscreen GLThread when there is no view, otherwise to the
     * SureTextureView.
     */
    private fun requestRender(){
        if (view == null){
            mGLThread?.requestRender()
        }else if (view is SureTextureView){
            view.requestRender()
        }
    }

    private var mWidth = 0
    private var mHeight = 0
    private var mRotate = 0
    private var mSurfaceHeight = 0
    private var mSurfaceWidth = 0
    /**
     * Draws only for a SureTextureView: the external texture is turned into an FBO texture, which
     * is then drawn at the surface size; without an adapter, texture 0 is drawn.
     */
    private fun renderScreen(){
        if (view != null){
            if (view is SureTextureView) {
                mTextureAdapter?.setTextureAspectRatio(
                    mWidth,
                    mHeight,
                    mRotate,
                )

                var textureId = mTextureAdapter?.drawToFboTexture(mTextureId, mRotate) ?: 0
                mRenderScreen?.draw(textureId, mSurfaceWidth, mSurfaceHeight)
            }
        }
    }

    private var mGLThread: GLThread? = null
    private var mRenderScreen: SVRenderScreen? = null
    private var mTextureAdapter: ExternalTextureAdapter? = null

    // Set before init, which starts the GL thread that uses them.
    private val mFrameData = SVFrameData()
    /**
     * -1 means the anchor is not yet taken; startCombinedShoot puts both anchors back to -1 so
     * that pacing restarts from the next frame.
     */
    private var mFirstTimestamp = -1L
    private var mPlayingStartAbsoluteTime = -1L
    private var mAudioPlayer = SVAudioPlayer()

    private var mAudioPlaying = false
    private var mSeek = false

    init {
        // The conversion result is not awaited, because the callback is empty.
        mConvertMp3.convert(mCombinedShootInfo.path, 0L, mCombinedShootInfo.mp3Path) { }

        // Without a view, frames only land in the shared texture, since renderScreen draws nothing
        // in this mode.
        if (view == null){
            val builder = GLThread.Builder()
            builder.setSharedEglContext(sharedContext)
                .setRenderer(this)
            mGLThread = builder.createGLThread()
            mGLThread?.surfaceCreated()
            mGLThread?.onWindowResize(64, 64)
            mGLThread?.requestRenderAndWait()
            mGLThread?.start()
        }else{
            if (view is SureTextureView) {
                mCombinedShootInfo.path?.let {
                    val videoClip = SVVideoClip(it)
                    // Width and height swap for 90 or 270 degrees, so a 1920x1080 clip rotated 90
                    // gives mWidth 1080 and mHeight 1920.
                    mWidth = if ((videoClip.rotate == 0) || videoClip.rotate == 180){
                        videoClip.width
                    }else{
                        videoClip.height
                    }
                    mHeight = if ((videoClip.rotate == 0) || videoClip.rotate == 180){
                        videoClip.height
                    }else{
                        videoClip.width
                    }
                    mRotate = videoClip.rotate
                    // A rotation of 0 is passed on as 180, while 90, 180 and 270 are kept as they
                    // are.
                    if (videoClip.rotate == 0){
                        mRotate = 180
                    }
                }
                mRenderScreen = SVRenderScreen()
                mTextureAdapter = ExternalTextureAdapter()
                view.setRender(this)
            }
        }
    }

    override fun onSurfaceCreated() {
        // The decoder outputs into a SurfaceTexture bound to mTextureId, and the audio is opened
        // from time 0.
        mSurfaceTexture = SurfaceTexture(mTextureId)
        mVideoDecode = DecodeCore.createVideoDecode(DecodeType.HW, null, Surface(mSurfaceTexture))
        mCombinedShootInfo.path?.let {
            mVideoDecode?.startDecode(mCombinedShootInfo.path)
            mAudioPlayer.open(it, 0L)
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        mSurfaceWidth = width
        mSurfaceHeight = height
        mRenderScreen?.setViewSize(width, height)
        mTextureAdapter?.setViewSize(width, height)
    }

    override fun onSurfaceDestroy() {

    }

    override fun onDrawFrame() {
        decode()

        if (mIsCombinedShoot){
            // End of file is reported, and no further render is requested, so the loop stops.
            if (mFrameData.endFile == -7){
                mCallback.onCombinedShootEnd()
                return
            }
            if (mFirstTimestamp == -1L){
                mFirstTimestamp = mFrameData.timestamp
            }
            if (mPlayingStartAbsoluteTime == -1L){
                mPlayingStartAbsoluteTime = SystemClock.elapsedRealtime()
            }

            if (!mAudioPlaying){
                mAudioPlaying = true
                mAudioPlayer.start()
            }

            // Pace frames so decoded time (scaled by speed) follows wall-clock time
            val currentTime = SystemClock.elapsedRealtime()
            // Example: at speed 2, a timestamp delta of 2000 gives 1000; with 600 ms elapsed, diff
            // is 400 and the thread sleeps 400 ms; when playback is behind, it sleeps only 1 ms.
            val decodeDur = (mFrameData.timestamp - mFirstTimestamp) / mSpeed
            var diff = decodeDur - (currentTime - mPlayingStartAbsoluteTime)
            if (diff < 0F){
                diff = 1F
            }
            if (diff > 0F){
                SystemClock.sleep(diff.toLong())
            }
        }
        renderScreen()
        // A seek forces one extra render so the frame that was sought gets shown.
        if (mIsCombinedShoot || mSeek){
            requestRender()
            mSeek = false
        }
    }

    fun isAudioPlaying(): Boolean{
        return mAudioPlaying
    }

    fun startCombinedShoot(){
        mPlayingStartAbsoluteTime = -1L
        mFirstTimestamp = -1L
        mIsCombinedShoot = true
        requestRender()
    }

    fun paused(){
        mIsCombinedShoot = false
        mAudioPlayer.paused()
    }

    fun resume(){
        mIsCombinedShoot = true
        mAudioPlayer.resume()
        requestRender()
    }

    /**
     * Clearing mVideoDecode ends the retry loop in decode().
     */
    fun stop(){
        Log.i("SVCombinedShoot stop")
        mFrameData.reset()
        mAudioPlaying = false
        mVideoDecode?.stopDecode()
        mVideoDecode = null
        mAudioPlayer.close()
    }

    fun setTimeRange(time: Long, end: Long){
        // After reaching the end of the file the decoder has to be recreated before seeking
        if (mFrameData.endFile == -7){
            mVideoDecode?.stopDecode()
            mVideoDecode = DecodeCore.createVideoDecode(DecodeType.HW, null, Surface(mSurfaceTexture))
            mCombinedShootInfo.path?.let {
                mVideoDecode?.startDecode(mCombinedShootInfo.path)
                mAudioPlayer.open(it, 0L)
            }
        }
        // The audio seek also receives the end of the range, while the video decoder gets only the
        // start.
        mVideoDecode?.seek(time, true)
        mAudioPlayer.seek(time, end, true)
        mSeek = true
    }

    /**
     * Decodes one frame outside pacing and uses its timestamp as the pacing anchor; no render is
     * requested at end of file.
     */
    private fun renderFrame(){
        decode()
        if (mFrameData.endFile != -7) {
            mFirstTimestamp = mFrameData.timestamp
            requestRender()
        }
    }

    /**
     * The work is queued on the thread that owns the GL context, since decoding updates the
     * SurfaceTexture.
     */
    fun decodeFrame(){
        if (mGLThread != null) {
            mGLThread?.queueEvent(
                Runnable {
                    renderFrame()
                }
            )
        } else if (view is SureTextureView) {
            view.queueEvent (
                Runnable {
                    renderFrame()
                }
            )
        }
    }

    private fun decode(): Int{
        // With no texture, decode() reports end of file without touching the decoder.
        if (mTextureId == -1){
            return -7
        }

        // Keep decoding until a frame (0), end of file (-7) or an error (-1) is returned
        var decodeResult = mVideoDecode?.decodeVideo()
        // A null result counts as not ready and is retried while a decoder is set; once stop() has
        // cleared it, the loop ends.
        if (decodeResult == null || (decodeResult.result != 0 && decodeResult.result != -7)){
            do {
                decodeResult = mVideoDecode?.decodeVideo()
            } while (mVideoDecode != null && (decodeResult == null || (decodeResult.result != -7 && decodeResult.result != 0 && decodeResult.result != -1)))
        }
        // The latest decoder output is latched into the texture even when the loop ended on an
        // error.
        mSurfaceTexture?.updateTexImage()
        if (decodeResult != null) {
            mFrameData.texture = mTextureId
            mFrameData.timestamp = decodeResult.pts
            mFrameData.endFile = decodeResult.result
        }
        // A null result is reported as 0, the same as a frame being ready.
        return decodeResult?.result ?: 0
    }

    /**
     * Only the offscreen GLThread is shut down here; a view's thread is left alone.
     */
    fun release(){
        Log.i("SVCombined release")
        if (view == null) {
            mGLThread?.surfaceDestroyed()
            mGLThread?.requestExitAndWait()
        }
        mAudioPlayer.release()

        mSurfaceTexture?.release()
    }
}
