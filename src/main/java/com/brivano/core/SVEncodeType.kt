package com.brivano.core

/**
 * Hardware (MediaCodec) or software (native) encoding.
 */
enum class SVEncodeType {
    HW,
    SW
}
