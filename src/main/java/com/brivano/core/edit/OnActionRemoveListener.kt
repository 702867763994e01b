/*
 * Callback that receives the integer id of a removed action.
 */
package com.brivano.core.edit

interface OnActionRemoveListener {
    fun onActionRemoved(actionId: Int)
}
