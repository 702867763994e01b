package com.brinotia.media.decode

/**
 * HW decodes into a Surface, SW into memory.
 */
enum class DecodeType {
    HW,
    SW
}
