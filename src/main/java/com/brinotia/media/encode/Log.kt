/*
 * Logs messages under one tag to Android logcat and, when a writer is set, also writes each one
 * with a timestamp to that writer. The enable flag decides whether info, warning, debug and
 * verbose messages reach logcat, while errors always do. The writer gets every message whatever
 * enable says, and it is flushed after each line so the output is current even if the process
 * dies.
 */
package com.brinotia.media.encode

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Log {

    private const val TAG = "MediaEncode"

    @JvmStatic
    var enable: Boolean = false

    private var mOutputStream: OutputStreamWriter? = null

    /**
     * Locale.US keeps the month abbreviations the same whatever the device language is.
     */
    private val mFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS", Locale.US)

    @JvmStatic
    fun setOutptuStream(outputStream: OutputStreamWriter) {
        mOutputStream = outputStream
    }

    @JvmStatic
    var logFile: File? = null
    set(value) {
        // Closes the previous writer before a new one is opened, so switching files does not leave
        // a stream open. FileOutputStream truncates an existing file, and setting null just stops
        // file output.
        mOutputStream?.close()
        mOutputStream = null
        mOutputStream = value?.let { OutputStreamWriter(FileOutputStream(it)) }
        field = value
    }

    @JvmStatic
    @Throws(IOException::class)
    fun close() {
        mOutputStream?.close()
    }

    @JvmStatic
    fun i(message: String)  {
        if (enable) {
            android.util.Log.i(TAG, message)
        }
        val date = mFormat.format(Date())
        mOutputStream?.write(date + ": " + message + "\n")
        mOutputStream?.flush()
    }

    @JvmStatic
    fun w(message: String) {
        if (enable) {
            android.util.Log.w(TAG, message)
        }

        val date = mFormat.format(Date())
        mOutputStream?.write(date + ": " + message + "\n")
        mOutputStream?.flush()
    }

    @JvmStatic
    fun e(message: String) {
        // Unlike the other levels, errors go to logcat even when enable is false.
        android.util.Log.e(TAG, message)
        val date = mFormat.format(Date())
        mOutputStream?.write(date + ": " + message + "\n")
        mOutputStream?.flush()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun d(message: String) {
        if (enable) {
            android.util.Log.d(TAG, message)
        }

        val date = mFormat.format(Date())
        mOutputStream?.write(date + ": " + message + "\n")
        mOutputStream?.flush()
    }


    @JvmStatic
    @Throws(IOException::class)
    fun v(message: String) {
        if (enable) {
            android.util.Log.v(TAG, message)
        }

        val date = mFormat.format(Date())
        mOutputStream?.write(date + ": " + message + "\n")
        mOutputStream?.flush()

    }
}
