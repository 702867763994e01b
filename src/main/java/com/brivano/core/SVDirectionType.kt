package com.brivano.core

/**
 * The ordinal is the filter blend code: 0 left, 1 right, 2 top, 3 bottom.
 */
enum class SVDirectionType {
    left,
    right,
    top,
    bottom
}
