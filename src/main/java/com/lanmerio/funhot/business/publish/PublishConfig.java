/*
 * Shared publish constants: upload timeout and retry interval, idle and active states, frame rate
 * and bitrate factor.
 */
package com.lanmerio.funhot.business.publish;

/**
 * 控制上传配置
 */

public class PublishConfig {
    public static int UPLOAD_TIMEOUT_MS = 45000;
    public static String TIMEOUT_SECONDS = "45";
    public static int RETRY_INTERVAL_MS = 5000;
    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int FRAME_RATE = 15;
    public static int BITRATE_FACTOR = 20;
}
