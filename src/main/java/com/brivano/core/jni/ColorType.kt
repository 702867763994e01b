/*
 * Lists two pixel formats, RGBA and YUV420, as enum constants.
 */
package com.brivano.core.jni

enum class ColorType {
    RGBA,
    YUV420
}
