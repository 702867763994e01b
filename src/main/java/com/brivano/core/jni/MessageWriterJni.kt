package com.brivano.core.jni

/**
 * Native calls share one writer; none takes a handle.
 */
object MessageWriterJni {
    // Open message writer
    // logPath : full path
    external fun open(logPath : String, fileSize : Long, logLevel : Int) : Int

    // Write a message to file
    external fun write(message : String) : Int

    // Close writer
    external fun close()
}
