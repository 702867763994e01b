package com.brivano.core.image

import com.brinotia.image.engine.ActionInfo
import com.brivano.core.jni.ActionParameters

// actions for image
class Action(
    val actionInfo : ActionInfo,            // action information
    val actionId : Int,                     // action id
    var parameters: ActionParameters)       // action parameters
{
}
