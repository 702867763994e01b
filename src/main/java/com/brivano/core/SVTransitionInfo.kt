package com.brivano.core

/**
 * A transition between two clips, duration in milliseconds. The type's ordinal is the code the
 * image engine gets.
 */
class SVTransitionInfo(var type: SVTransitionType, var duration: Int = 1000) {

    enum class SVTransitionType {
        overlapBlack,
        overlapWhite,
        blur,
        overlapChangeFade,
        overlapChangeFromRight
    }
}
