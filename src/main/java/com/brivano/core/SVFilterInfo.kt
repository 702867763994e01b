package com.brivano.core

/**
 * A colour-lookup filter: its image and settings are kept in options; actionId is the action it
 * became on the timeline.
 */
class SVFilterInfo {

    enum class SVFilterOptionKey {
        colorImage,
        intensity,
        width,
        height
    }

    val options: MutableMap<SVFilterOptionKey, Any> = HashMap()

    var actionId = -1
}
