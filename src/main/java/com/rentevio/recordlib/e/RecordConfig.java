package com.rentevio.recordlib.e;

/**
 * The RecordConfig class contains configuration parameters for recording settings.
 * Each static field represents a specific configuration for the recording process.
 */
public class RecordConfig {

    // 最大录制时长（毫秒）
    public static int MAX_DURATION_MS = 5 * 60 * 1000; // 最大时长，单位为毫秒
    // 最小录制时长（毫秒）
    public static int MIN_DURATION_MS = 5 * 1000; // 最小时长，单位为毫秒
    // 最小缩放值
    public static int ZOOM_MIN = 0; // 最小缩放
    // 缩放步长
    public static int ZOOM_STEP = 1; // 缩放步长
    // 帧率（每秒帧数）
    public static int FRAME_RATE = 15; // 帧率
    // 视频比特率
    public static int VIDEO_BITRATE = 20;
    // 码率系数：720P 每像素的比特数（921600 * 4 约 3.7 Mbit/s）
    public static int BITMAP_FACTOR = 4;
}
