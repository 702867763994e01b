/*
 * Its ordinal is the output format code ImageEngine hands to the native processToBuffer.
 */
package com.brinotia.image.engine

enum class ColorType {
    RGBA,
    YUV
}
