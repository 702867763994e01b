package com.rentevio.recordlib.b;

import android.content.Context;

import com.rentevio.recordlib.view.MVideoSurfaceView;
import com.brivano.core.SVRecorder;

/**
 * 录制核心控制类
 * 负责管理视频录制、预览和文件合成等核心功能
 */
public interface RecorderCore extends RecorderBase {

    /**
     * 初始化录制器
     */
    void initialize(Context context);

    /**
     * 设置音频静音状态
     * @param muted true表示静音，false表示不静音
     */
    void setMuted(boolean muted);

    /**
     * 配置录制输出参数
     * @param filePath 文件路径
     * @param userId 用户ID
     * @param width 视频宽度
     * @param height 视频高度
     */
    void configureOutput(String filePath, String userId, int width, int height);

    /**
     * 创建录制器实例
     * @param context 上下文
     * @param mVideoSurfaceView 视频预览视图
     * @param width 视频宽度
     * @param height 视频高度
     * @return 返回创建的SVRecorder实例
     */
    SVRecorder createRecorder(Context context, MVideoSurfaceView mVideoSurfaceView, int width, int height);

    /**
     * 释放录制资源
     */
    void release();

    /**
     * 开始预览视频
     */
    void startPreview();

    /**
     * 停止预览视频
     */
    void stopPreview();

    /**
     * 开始录制视频
     */
    void startRecording();

    /**
     * 暂停录制视频
     */
    void pauseRecording();

    /**
     * 恢复录制视频
     */
    void resumeRecording();

    /**
     * 停止录制视频
     */
    void stopRecording();

    /**
     * 合并多个视频片段
     * @param concatFilePath 待合并的文件路径
     * @param audioFilePath 音频文件路径
     * @param mergeFilePath 合并后的文件路径
     */
    void mergeSegments(String concatFilePath, String audioFilePath, String mergeFilePath);

    /**
     * 附加调试日志
     * @param log 日志内容
     */
    void appendDebugLog(String log);

    /**
     * 设置特效范围
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    void onEffectRangeChanged(int startTime, int endTime);
}
