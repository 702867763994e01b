package com.brinotia.media.encode

/**
 * The colour layout of the textures the hardware encoder draws.
 */
enum class ShaderType {
    RGB,
    YUV
}
