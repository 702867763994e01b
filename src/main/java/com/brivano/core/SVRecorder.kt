package com.brivano.core

import android.hardware.camera2.CameraAccessException
import com.brivano.core.record.SVSwitchFilterControl

/**
 * Preview, camera control, effects and segment recording behind one interface;
 * BrivaNoCore.createRecorder returns a CameraRecorder for it.
 */
interface SVRecorder {

    /**
     * 录像机配置，包括帧率、分辨率等
     */
    fun getVideoConfiguration(): SVVideoConfiguration

    /**
     * 当前录制的速度
     */
    fun getVideoSpeed(): Float

    fun torchOn()

    fun torchOff()

    /**
     * 设置是否开启自动聚焦
     */
    fun setAutoFocusOpened(isOpen: Boolean)

    /**
     * 开始预览
     */
    fun startPreview()

    /**
     * 重置
     */
    fun reset()

    /**
     * 停止预览
     */
    fun stopPreview()

    fun release()

    /**
     * 设置相机
     * 这里可以设置前置还是后置
     */
    fun setCamera(facingId: CameraFacingId)

    /**
     * 获取当前相机（前置或后置）
     */
    fun getCamera():CameraFacingId

    /**
     * 设置视频流编码格式
     */
    fun setEncodeType(type: SVEncodeType)

    /**
     * 设置帧率
     */
    fun setFps(fps: SVVideoConfiguration.FPS?)

    /**
     * 设置当前视频的倍速
     */
    fun setVideoSpeed(videoSpeed: Float)

    /**
     * 设置拍摄的view
     */
    fun setView(view: Any)

    /**
     * 设置录像机预览分辨率宽高
     */
    fun setDisplayResolution(videoConfiguration: SVVideoConfiguration)

    /**
     * 设置画幅
     */
    fun setFrame(frame: SVVideoConfiguration.Frame?)

    @Throws(CameraAccessException::class)
    fun zoom(zoom: Float)

    fun iso(iso: Float)

    /**
     * 在指定位置对焦
     */
    fun focus(x: Float, y: Float)

    /**
     * The null info is accepted by the signature.
     */
    fun setFilter(info: SVFilterInfo?)

    /**
     * 设置滤镜，返回切换滤镜的控制器
     */
    fun setFilterWithControl(
        info: SVFilterInfo?,
        enterFrom: SVDirectionType
    ): SVSwitchFilterControl?

    /**
     * 设置美颜参数
     */
    fun setFaceBeauty(info: SVFaceBeautyInfo?)

    /**
     * 开启或关闭 FU 模式
     */
    fun openFuMode(fuMode: Boolean)

    /**
     * 开启或关闭 FU 面部美颜
     */
    fun openFuFaceBeauty(open: Boolean)

    /**
     * 设置 FU 面部美颜参数
     */
    fun setFuFaceBeauty(info: FuFaceBeautyInfo?)

    /**
     * 设置 FU 滤镜
     */
    fun setFuFilter(filterName: String)

    /**
     * 设置 FU 特效路径
     */
    fun setFuEffect(effectPath: String)

    /**
     * 是否正在录制
     */
    fun isRecording(): Boolean

    /**
     * Overload of addCombinedShoot(info) that also takes a view; the view may be null.
     */
    fun addCombinedShoot(view: Any?, info: SVCombinedShootInfo): Int

    /**
     * 合拍
     * @param info [SVCombinedShootInfo] 合拍信息
     */
    fun addCombinedShoot(info: SVCombinedShootInfo): Int

    fun setOnCombinedShootListener(listener: OnCombinedShootListener)

    /**
     * 开始录制
     * @param url 录制输出地址
     * @param duration 录制时长
     * @param backgroundMusic 背景音乐
     */
    @Deprecated(
        message = "this function is deprecated, using setBackgroundMusic",
        replaceWith = ReplaceWith("setBackgroundMusic(SVAudioInfo)")
    )
    /**
     * Older form that takes music as a String; new code calls setBackgroundMusic(SVAudioInfo) and
     * then startRecording(url, duration).
     */
    fun startRecording(url: String, duration: Long, backgroundMusic: String): Int

    /**
     * 开始录制
     * @param url 录制输出地址
     * @param duration 录制时长
     */
    fun startRecording(url: String, duration: Long): Int

    fun stopRecording()

    /**
     * 生成 mp3
     */
    fun startMp3Enc(outPath: String): Int?

    fun stopMp3Enc()

    /**
     * 设置录像机背景音乐
     */
    fun setBackgroundMusic(backgroundMusic: SVAudioInfo): Int

    @Deprecated(
        message = "this function is deprecated, using setBackgroundMusic",
        replaceWith = ReplaceWith("setBackgroundMusic(SVAudioInfo)")
    )
    /**
     * Replaced by the setBackgroundMusic(SVAudioInfo) overload, which also returns an Int.
     */
    fun setBackgroundMusic(backgroundMusic: String, isLooping: Boolean)

    /**
     * 删除指定序号的录制片段
     */
    fun deleteRecord(index: Int)

    /**
     * 取消录制
     */
    fun cancelRecording()

    /**
     * 启用设备方向
     */
    fun enableDeviceOrientation()

    /**
     * 设置录制回调
     */
    fun setOnRecordingListener(listener: OnRecordingListener)

    /**
     * 切换前后摄像头
     */
    fun toggleCamera()
}
