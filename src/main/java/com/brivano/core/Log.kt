/*
 * Sends messages to Android logcat, filtered by level, and also passes the info, warn, error and
 * debug messages to the native MessageWriter. File output needs setFile first: until mLogPath is
 * set, write does nothing. The writer is opened on the first write, using the path, size and level
 * set at that moment, and the open result is kept. The v method only goes to logcat.
 */
package com.brivano.core

import com.brivano.core.jni.MessageWriter
import kotlin.jvm.JvmStatic

object Log {

    enum class Level {
        VORBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR,
        OFF
    }

    private var TAG = "metis"
    private var mLogPath: String? = null
    private var mFileSize:Long = 0
    private var mLevel = Level.OFF
    private var mOpenResult = -1

    @JvmStatic
    fun setFile(logPath:String,fileSize:Long) {
        mLogPath = logPath
        // A relative path is replaced by a fixed path rather than resolved.
        if (!logPath.startsWith("/")) {
            mLogPath = "/sdcard/metis.log"
        }
        mFileSize = fileSize
        // Sizes outside 1 to 10 MiB fall back to 5 MiB, so 512 KiB becomes 5242880.
        if (mFileSize < 1024*1024 || mFileSize > 10*1024*1024) {
            mFileSize = (5*1024*1024).toLong()
        }
    }

    @JvmStatic
    fun close() {
        MessageWriter.instance?.close()
    }

    private fun write(message:String) {
        mLogPath?.let {
            // Open is tried again only while the result stays -1; a null instance stores -1000,
            // which stops further tries.
            if (mOpenResult == -1) {
                mOpenResult = MessageWriter.instance?.open(it, mFileSize, mLevel.ordinal) ?: -1000
            }
            if (mOpenResult == 0) {
                MessageWriter.instance?.write(message)
            }
        }
    }

    @JvmStatic
    fun setLogLevel(level: Level) {
        mLevel = level
    }
    @JvmStatic
    fun i(message:String) {
        // Levels are compared by ordinal, so OFF hides all logcat output, but the message still
        // reaches write.
        if (mLevel.ordinal <= Level.INFO.ordinal) {
            android.util.Log.i(TAG, message)
        }
        write("I: $message")
    }
    @JvmStatic
    fun w(message:String) {
        if (mLevel.ordinal <= Level.WARN.ordinal) {
            android.util.Log.w(TAG, message)
        }
        write("W: $message")
    }
    @JvmStatic
    fun e(message:String) {
        if (mLevel.ordinal <= Level.ERROR.ordinal) {
            android.util.Log.e(TAG, message)
        }
        write("E: $message")
    }
    @JvmStatic
    fun d(message:String) {
        if (mLevel.ordinal <= Level.DEBUG.ordinal) {
            android.util.Log.d(TAG, message)
        }
        write("D: $message")
    }
    @JvmStatic
    fun v(message:String) {
        if (mLevel.ordinal <= Level.VORBOSE.ordinal) {
            android.util.Log.v(TAG, message)
        }
    }
}
