package com.brivano.core

/**
 * Implementations must accept a null audioInfo.
 */
interface SVVideoChangeListener {

    /**
     * 背景音乐变化
     *
     * @param audioInfo 音频数据信息
     */
    fun onBackgroundMusicPathChange(audioInfo: SVAudioInfo?)

}
