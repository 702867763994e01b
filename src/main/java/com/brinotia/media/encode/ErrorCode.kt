/*
 * Integer result codes returned by encoder setup such as InputSurface.eglSetup; zero means success
 * and failures count down from -3000.
 */
package com.brinotia.media.encode

object ErrorCode {

    const val SUCCESS = 0

    const val INVALID_ARGUMENT_ERROR = -3000

    const val INIT_SURFACE_ERROR = -3001

    const val INIT_GL_DISPLAY_ERROR = -3002

    const val INIT_GL_ERROR = -3003

    const val INIT_GL_CONFIG_ERROR = -3004

    const val INIT_GL_CONTEXT_ERROR = -3005

    const val INIT_GL_WINDOW_SURFACE_ERROR = -3006

    const val INIT_ENCODE_ERROR = -3007

    const val ENCODE_ERROR = -3008
}
