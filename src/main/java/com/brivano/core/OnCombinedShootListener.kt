package com.brivano.core

/**
 * A listener with one callback that takes no arguments and returns nothing.
 */
interface OnCombinedShootListener {
    fun onCombinedShootEnd()
}
