package com.rentevio.recordlib.b;

import com.rentevio.recordlib.c.RecordEditor;

/**
 * 录制控制器接口
 * 该接口负责控制录制过程中的各种操作，包括删除剪辑、取消录制等。
 */
public interface RecordController extends RecorderCore {

    // 设置变焦倍数
    void setZoom(int zoom);

    // 设置录制编辑器
    void setEditor(RecordEditor editor);

    // 删除上一个视频剪辑
    void deleteLastClip();

    // 取消当前录制
    void cancelRecording();

    // 完成录制
    void finishRecording();

    // 切换闪光灯状态
    void toggleFlash();

    // 切换前后摄像头
    void switchCamera();
}
