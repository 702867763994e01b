package com.brinotia.image.engine

object ImageEngineCore {

    /**
     * initializeEGL is for callers without a GL context of their own; the engine then draws in
     * the current one either way.
     */
    @JvmStatic
    fun createImageEngine(initializeEGL: Boolean): ImageEngine = ImageEngine()
}
