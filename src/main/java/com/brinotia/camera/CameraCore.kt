/*
 * Chooses the camera implementation by SDK level: 21 or higher gets Camera2, lower gets Camera1,
 * and createCamera1 always gives Camera1.
 */
package com.brinotia.camera

import android.content.Context
import android.os.Build

object CameraCore {

    fun createCamera( context: Context, cameraCallback: CameraCallback): SVCamera {
        return if (Build.VERSION.SDK_INT >= 21) Camera2(context, cameraCallback) else Camera1(context, cameraCallback)
    }

    fun createCamera1(context: Context, cameraCallback: CameraCallback): SVCamera {
        return  Camera1(context, cameraCallback)
    }
}
