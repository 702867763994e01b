/*
 * Three beauty strengths, smooth, brightness and tone, each starting at 0.
 */
package com.brivano.core

class SVFaceBeautyInfo(
    var faceBeautySmooth: Float = 0f,
    var faceBeautyBrightness: Float = 0f,
    var faceBeautyTone: Float = 0f
)
