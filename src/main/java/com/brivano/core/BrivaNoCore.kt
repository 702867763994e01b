/*
 * Kotlin object that loads four native libraries the first time it is touched, then acts as a
 * factory: createRecorder wraps the context and configuration in a CameraRecorder, and
 * createEditSession returns a new BrivaNoEditSession.
 */
package com.brivano.core

import android.content.Context
import com.brivano.core.edit.BrivaNoEditSession
import com.brivano.core.record.CameraRecorder
import kotlin.jvm.JvmStatic

object BrivaNoCore {

    init {
        val BUILD_VERSION = "1.2.0-103010"
        println("metis-core version: $BUILD_VERSION type: false $BUILD_VERSION")
        loadLibrary()
    }

    /**
     * 创建一个新的录制器。
     *
     * @param context 应用程序上下文
     * @param videoConfiguration 视频配置
     * @return 返回创建的录制器实例
     */
    @JvmStatic
    fun createRecorder(
        context: Context,
        videoConfiguration: SVVideoConfiguration
    ): SVRecorder {
        return CameraRecorder(context, videoConfiguration)
    }

    /**
     * 创建一个编辑会话
     *
     * @return 返回编辑会话的实例
     */
    @JvmStatic
    fun createEditSession(): SVEditSession {
        return BrivaNoEditSession()
    }

    /**
     * 加载所需的库。
     */
    @JvmStatic
    fun loadLibrary() {
        // Loaded in this fixed order; System.loadLibrary throws UnsatisfiedLinkError at the first
        // library it cannot find, leaving the later ones unloaded.
        System.loadLibrary("metis-decode")
        System.loadLibrary("image-engine")
        System.loadLibrary("metis-core")
        System.loadLibrary("metis-encode")
    }
}
