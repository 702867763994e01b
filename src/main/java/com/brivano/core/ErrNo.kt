package com.brivano.core

/**
 * Result codes: 0 is success and every failure is negative, grouped by range: -500 for arguments,
 * -1000s for recording and view, -2000s for playback, -5000s for muxing.
 */
object ErrNo {
    //正确码
    const val ERR_OK = 0

    /**
     * Shared by all modules for a bad or missing argument.
     */
    const val INVALID_ARGUMENT_ERROR = -500
    //Muxer 错误码
    /**
     * Muxer打开错误
     */
    const val MUX_OPEN_ERROR = -5000
    /**
     * 合成混合错误
     */
    const val MUX_SOURCE_ERROR = -5001
    /**
     * 合成视频轨道索引错误
     */
    const val MUX_TRACK_INDEX_ERROR = -5002
    /**
     * 合成阶段 编码失败
     */
    const val MUX_MUXING_ERROR = -5003

    //增加录制错误码
    /**
     * 已经是录制状态。
     */
    const val RECORD_RECORDING = -1000
    /**
     * URL 为空或者无法打开文件。
     */
    const val RECORD_URL_ERROR = -1001
    /**
     * 空间不够。
     */
    const val RECORD_SPACE_NOT_ENOUGH = -1002
    /**
     *  打开摄像头失败。
     */
    const val RECORD_CAMERA_OPEN_FAILED = -1003
    /**
     * 打开音频失败。
     */
    const val RECORD_AUDIO_OPEN_FAILED = -1004
    /**
     * 背景音乐无法打开。
     */
    const val RECORD_BACKMUSIC_URL_ERROR = -1005
    /**
     * 录制源文件提取阶段 文件未找到
     */
    const val RECORD_COMBINED_SHOOT_FILE_NOT_FOUND = -1006
    /**
     * 录制源文件提取阶段 打开文件错误
     */
    const val RECORD_OPEN_COMBINED_SHOOT_FILE_ERROR = -1007
    /**
     * 录制音乐文件路径未找到
     */
    const val RECORD_MUSIC_NOT_FOUND = -1008

    //View 错误码
    /**
     * 版本不支持渲染。
     */
    const val VIEW_NOT_SUPPORT = -1009

    //Play 错误码
    const val PLAY_OPEN_ERROR = -2000

    const val PLAY_AUDIO_ERROR = -2001

    const val PlAY_VIDEO_ERROR = -2003
}
