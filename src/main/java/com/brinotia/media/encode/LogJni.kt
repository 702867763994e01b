/*
 * Declares native functions that take a flag, a file path or nothing.
 */
package com.brinotia.media.encode

object LogJni {

    external fun enable(enable:Boolean)

    external fun setFile(path: String)

    external fun close()
}
