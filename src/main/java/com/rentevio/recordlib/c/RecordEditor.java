package com.rentevio.recordlib.c;

import com.rentevio.recordlib.e.AudioSource;
import com.rentevio.recordlib.e.ClipInfo;
import com.rentevio.recordlib.e.RecordState;

import java.util.List;

/**
 * RecordEditor 接口定义了录制系统所需的核心功能。
 * 它扩展了 RecordEditorBase 接口，提供了额外的功能，如设置变焦、编辑器等。
 */
public interface RecordEditor extends RecordEditorBase {

    // 设置相机的变焦倍数
    void setZoom(int zoom);

    // 设置录制时的视频源，传入视频录制器的状态
    void setVideoSource(RecordState videoRecorder);

    // 向调试日志中附加信息
    void appendDebugLog(String debugLog);

    // 设置录制编辑器的音频源
    void onClipEvent(AudioSource editor);

    /**
     * 拼接多个视频剪辑为一个完整的视频文件。
     *
     * @param clips        包含所有剪辑信息的列表。
     * @param outputPath   合成后的视频文件的输出路径。
     * @param sourcePath   源视频文件的路径。
     * @param duration     合成视频的时长。
     * @param musicPath    背景音乐文件的路径。
     */
    void composeClips(List<ClipInfo> clips, String outputPath, String sourcePath, int duration, String musicPath);

    /**
     * 设置相机的选项，包括同步和开关设置。
     *
     * @param sync   是否同步相机设置。
     * @param enable 是否启用某个相机相关选项。
     */
    void applyOptions(boolean sync, boolean enable);

    // 设置相机的镜像模式，参数为布尔值，true 表示启用镜像，false 表示关闭。
    void setMirrored(boolean enable);

    // 设置视频的倒播模式，参数为布尔值，true 表示开启倒播，false 表示关闭。
    void setReversed(boolean enable);

    // 设置视频的防抖模式，参数为布尔值，true 表示开启防抖，false 表示关闭。
    void setStabilized(boolean enable);

    // 设置视频的静音模式，参数为布尔值，true 表示开启静音，false 表示关闭。
    void setSilent(boolean enable);

    /**
     * 根据指定时间范围剪辑视频。
     *
     * @param startTime 剪辑开始的时间戳。
     * @param endTime   剪辑结束的时间戳。
     * @param outputPath 剪辑后视频文件的输出路径。
     */
    void exportRange(long startTime, long endTime, String outputPath);

    // 跳转到视频的指定时间点
    void seekTo(long time);
}
