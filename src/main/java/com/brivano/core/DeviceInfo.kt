package com.brivano.core

import android.os.Build

object DeviceInfo {

    /**
     * Devices before Android 5.0 record and preview at the low sizes.
     */
    @JvmStatic
    fun IsLowDistribution(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }
}
