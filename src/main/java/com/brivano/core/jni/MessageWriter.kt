/*
 * Wraps the native message writer in one lazily created instance with an open flag: open reaches
 * native code only until it succeeds, and close clears the flag so it can reopen.
 */
package com.brivano.core.jni

class MessageWriter private constructor() {
    companion object {
        @Volatile
        private var INSTANCE: MessageWriter? = null
        @Volatile
        private var mIsOpen = false
        val instance : MessageWriter?
            get() {
                if (INSTANCE == null) {
                    synchronized(MessageWriter::class.java) {
                        // Rechecked under the lock so racing threads create only one instance.
                        if (INSTANCE == null) {
                            INSTANCE = MessageWriter()
                        }
                    }
                }
                return INSTANCE
            }
    }

    fun open(logPath : String, fileSize : Long, logLevel : Int) : Int {
        var ret : Int = 0
        if (!mIsOpen) {
            synchronized(MessageWriter::class.java) {
                if (!mIsOpen) {
                    ret = MessageWriterJni.open(logPath, fileSize, logLevel)
                    // A nonzero result leaves the flag unset, so a later open retries; when
                    // already open, 0 is returned.
                    if (ret == 0) {
                        mIsOpen = true
                    }
                }
            }
        }
        return ret
    }

    fun write(message : String) : Int {
        return MessageWriterJni.write(message)
    }

    fun close() {
        synchronized(MessageWriter::class.java) {
            MessageWriterJni.close()
            mIsOpen = false
        }
    }
}
