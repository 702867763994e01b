/*
 * Two constants, HW and SW, naming the kind of video encoder.
 */
package com.brinotia.media.encode

enum class EncodeType {
    HW,
    SW
}
