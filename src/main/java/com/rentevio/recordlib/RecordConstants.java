/*
 * Defines the intent key names and the integer resolution codes the recorder uses to choose 720p,
 * 1080p or custom output.
 */
package com.rentevio.recordlib;

public class RecordConstants {


    public static String VIDEO_RESOLUTION_P_KEY = "INTENT_KEY_VIDEORESOLUTION_P";    /*视频分辨率key*/

    public static String VIDEO_RESOLUTION_D_KEY = "INTENT_KEY_VIDEORESOLUTION_D";   /*视频时间key*/

    public  static int RESOLUTION_720P  = 0;
    public  static int RESOLUTION_1080P = 1;
    public  static int RESOLUTION_CUSTOM = 2;
}
