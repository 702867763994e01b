/*
 * Keeps a list of editing actions (crop, rotate, zoom, move, blur, transitions, stickers, filters,
 * face beauty and others) in step with a native image engine, and passes camera and effect calls
 * on to a separate FUImageEngine. setup() must run first, because until the engine exists every
 * action method returns early. addAction turns an ActionParameters into the engine's matching
 * ActionInfo, registers it and records the trio with the engine's ID. updateActionWithTime later
 * empties the engine and re-adds only the actions whose time window covers a timestamp, with their
 * values interpolated. process and processToBuffer render frames through whatever the engine holds
 * at that moment, and every method that reads or changes the action list except getActions is
 * synchronized on this instance.
 */
package com.brivano.core.image

import android.content.Context
import com.brinotia.image.engine.ActionInfo
import com.brinotia.image.engine.CircularMaskActionInfo
import com.brinotia.image.engine.ColorType
import com.brinotia.image.engine.CropActionInfo
import com.brinotia.image.engine.DarkCornerActionInfo
import com.brinotia.image.engine.FaceBeautyActionInfo
import com.brinotia.image.engine.FilterActionInfo
import com.brinotia.image.engine.ImageEngine
import com.brinotia.image.engine.ImageEngineCore
import com.brinotia.image.engine.MirrorActionInfo
import com.brinotia.image.engine.MoveActionInfo
import com.brinotia.image.engine.RotateActionInfo
import com.brinotia.image.engine.StickerActionInfo
import com.brinotia.image.engine.TransitionActionInfo
import com.brinotia.image.engine.ZoomActionInfo
import com.brivano.core.FuFaceBeautyInfo
import com.brivano.core.SVTransitionInfo
import com.brivano.core.jni.ActionParameters
import com.brivano.core.view.GLContext
import java.lang.ref.WeakReference

/**
 * initializeEGL only decides whether the constructor also creates a GLContext for callers to
 * fetch; the native engine itself is created later, by setup().
 */
class ImageEngineManager(initializeEGL: Boolean = false) {

    /**
     * Null before setup() and after release(); check() reads that state through
     * getProcessCoreObject and treats it as not ready.
     */
    private var mImageEngine: ImageEngine? = null
    /**
     * Each entry pairs the ActionInfo handed to the engine, the ID the engine returned and the
     * parameters it was built from. updateActionWithTime walks this list in insertion order, so
     * the engine gets actions back in that order.
     */
    private val mActions: MutableList<Action> = ArrayList()
    /**
     * Only set when initializeEGL is true; otherwise getGLContext returns null.
     */
    private var mGLContext: GLContext? = null
    /**
     * Set by createFUImageEngine and cleared by onSurfaceDestroy. While it is null, every FU call
     * does nothing, or returns -1 in the case of FuDrawFrame.
     */
    private var mFUImageEngine: FUImageEngine? = null
    /**
     * Held weakly so this manager does not keep the Context alive; createFUImageEngine reads it
     * only once.
     */
    private var mContext: WeakReference<Context>? = null

    init {
        // The context is created right away in the constructor, before setup(), and stays
        // independent of the image engine's lifetime.
        if (initializeEGL) {
            mGLContext = GLContext()
            mGLContext?.createContext()
        }
    }

    /**
     * Call this before any action or process call. Until then check() is true, and those methods
     * return -1 or do nothing.
     */
    fun setup() {
        mImageEngine = ImageEngineCore.createImageEngine(false)
    }

    fun getGLContext(): GLContext? {
        return mGLContext
    }

    fun setContext(context: Context) {
        mContext = WeakReference<Context>(context)
    }

    /**
     * Call setContext first. If the Context was never set or has been collected, FUImageEngine
     * receives null.
     */
    fun createFUImageEngine() {
        mFUImageEngine = FUImageEngine(mContext?.get())
    }

    /**
     * Returns the engine's native object ID, or 0 when no engine exists; check() uses 0 as the
     * not-ready signal.
     */
    fun getProcessCoreObject(): Long {
        if (mImageEngine != null) {
            return mImageEngine!!.objectId
        }
        return 0
    }

    /**
     * Silently ignored before setup() or after release().
     */
    fun setProcessWidth(value: Int) {
        if (mImageEngine != null) {
            mImageEngine!!.setProcessWidth(value)
        }
    }

    /**
     * Returns the parameters of the first recorded action with this ID, or null when none matches.
     */
    @Synchronized
    fun getAction(actionID: Int): ActionParameters? {
        for (action in mActions) {
            if (actionID == action.actionId) {
                return action.parameters
            }
        }
        return null
    }

    /**
     * Returns the backing list itself, not a copy, and does not take the lock. Callers therefore
     * see later additions and removals made by the synchronized methods.
     */
    fun getActions(): List<Action> {
        return mActions
    }

    /**
     * Rebuilds each action from its parameters alone: the given ActionInfo and ID are not reused,
     * and new IDs come from the engine. Duplicates and refused actions are skipped, and every
     * result is discarded.
     */
    @Synchronized
    fun addActions(actions: List<Action>) {
        for (action in actions) {
            addAction(action.parameters)
        }
    }

    /**
     * Returns -1 when the engine is not set up, when an action with equal parameters (compared
     * with ==, so by equals) is already recorded, or when the engine refuses the action. Otherwise
     * it returns the engine's ID, which is also stored in mActions. An actionType with no branch
     * below returns 0 and records nothing. The ActionInfo built here is the same object that
     * updateActionWithTime later mutates and re-adds.
     */
    @Synchronized
    fun addAction(parameters: ActionParameters): Int {
        if (check()) {
            return -1
        }

        for (action in mActions) {
            if (action.parameters == parameters) {
                return -1
            }
        }

        // Mirror is always horizontal; nothing in the parameters chooses the direction.
        if (parameters.actionType == 12) { // mirror
            val actionInfo = MirrorActionInfo(MirrorActionInfo.MirrorType.MIRROR_HORIZONTAL)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) mActions.add(Action(actionInfo, actionID, parameters))
            return actionID
        } else if (parameters.actionType == 10) { // circular mask
            val actionInfo = CircularMaskActionInfo()
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) mActions.add(Action(actionInfo, actionID, parameters))
            return actionID
        } else if (parameters.actionType == 3) { // crop
            // Crop bounds are set here and copied from parameters again on every update, so later
            // modifyAction edits still apply.
            val actionInfo = CropActionInfo(parameters.cropLeft, parameters.cropRight, parameters.cropTop, parameters.cropBottom)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) mActions.add(Action(actionInfo, actionID, parameters))
            return actionID
        } else if (parameters.actionType == 7) { // rotate
            val actionInfo = RotateActionInfo(parameters.rotate)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) mActions.add(Action(actionInfo, actionID, parameters))
            return actionID
        } else if (parameters.actionType == 0) { // zoom
            // Zoom and move start from default info. Their factor and position are only filled in
            // by updateActionWithTime.
            val actionInfo = ZoomActionInfo()
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) mActions.add(Action(actionInfo, actionID, parameters))
            return actionID
        } else if (parameters.actionType == 1) { // move
            val actionInfo = MoveActionInfo()
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) mActions.add(Action(actionInfo, actionID, parameters))
            return actionID
        } else if (parameters.actionType == 6) { // blur
            // Blur is modelled as a transition info with strength 1.0 until the first update
            // interpolates it between startStrength and endStrength.
            val actionInfo = TransitionActionInfo(parameters.blurLeft, parameters.blurRight, parameters.blurTop, parameters.blurBottom, 1.0f)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) {
                mActions.add(Action(actionInfo, actionID, parameters))
            }
            return actionID
        } else if (parameters.actionType == 9) { // dark corner
            val actionInfo = DarkCornerActionInfo()
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) {
                mActions.add(Action(actionInfo, actionID, parameters))
            }
            return actionID
        } else if (parameters.actionType == 11) { // filter
            // The filter image is handed over as RGBA at the given width and height. Blend type,
            // ratio and intensity are only set during updates.
            val actionInfo = FilterActionInfo(parameters.filterImageWidth, parameters.filterImageHeight, parameters.filterImage, ColorType.RGBA)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) {
                mActions.add(Action(actionInfo, actionID, parameters))
            }
            return actionID
        } else if (parameters.actionType == 5) { // overlap change transition
            // Defaults to fade. Any overlapChangeType other than the two ordinals checked here
            // keeps fade.
            var overlapChangeType = TransitionActionInfo.TransitionType.OVERLAP_CHANGE_FADE
            if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapChangeFade.ordinal) {
                overlapChangeType = TransitionActionInfo.TransitionType.OVERLAP_CHANGE_FADE
            } else if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapChangeFromRight.ordinal) {
                overlapChangeType = TransitionActionInfo.TransitionType.OVERLAP_CHANGE_FROM_RIGHT
            }

            var data = parameters.overlapChangeImage
            val image = parameters.overlapChangeImage
            // The engine is told this image is YUV, so RGBA input is first converted through the
            // engine itself, at the same size and with mirroring off. Any other colorType is
            // passed on unconverted, and a null conversion result leaves data null.
            if (parameters.colorType == com.brivano.core.jni.ColorType.RGBA && image != null) {
                data = processToBuffer(image, parameters.overlapChangeImageWidth, parameters.overlapChangeImageHeight, parameters.overlapChangeImageWidth, parameters.overlapChangeImageHeight, ColorType.RGBA, ColorType.YUV, false)
            }
            val actionInfo = TransitionActionInfo(1.0f, data, parameters.overlapChangeImageWidth, parameters.overlapChangeImageHeight, ColorType.YUV, overlapChangeType)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) {
                mActions.add(Action(actionInfo, actionID, parameters))
            }
            return actionID

        } else if (parameters.actionType == 4) { // overlap color transition
            // Defaults to black, and any value other than the overlapWhite ordinal keeps black.
            // The same choice is made again on each update, so changes through modifyAction still
            // apply.
            var overlapColorType = TransitionActionInfo.TransitionType.OVERLAP_BLACK
            if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapBlack.ordinal) {
                overlapColorType = TransitionActionInfo.TransitionType.OVERLAP_BLACK
            } else if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapWhite.ordinal) {
                overlapColorType = TransitionActionInfo.TransitionType.OVERLAP_WHITE
            }
            // Starts at full strength; the stored start and end strengths are only applied during
            // updates.
            val actionInfo = TransitionActionInfo(1.0f, overlapColorType)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) {
                mActions.add(Action(actionInfo, actionID, parameters))
            }
            return actionID
        } else if (parameters.actionType == 2) { // sticker
            // The sticker image is passed as RGBA. Only its vertex is refreshed on later updates;
            // the image and its size are fixed here.
            val actionInfo = StickerActionInfo(parameters.strickerImage, parameters.strickerImageWidth, parameters.strickerImageHeight, parameters.stickerVertex, ColorType.RGBA)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) {
                mActions.add(Action(actionInfo, actionID, parameters))
            }
            return actionID
        } else if (parameters.actionType == 15) { // face beauty
            // Smoothing, brightness and tone are set now and copied from parameters again on every
            // update.
            val actionInfo = FaceBeautyActionInfo(parameters.faceBeautySmooth, parameters.faceBeautyBrightness, parameters.faceBeautyTone)
            val actionID = if (mImageEngine != null) mImageEngine!!.addAction(actionInfo) else -1
            if (actionID != -1) {
                mActions.add(Action(actionInfo, actionID, parameters))
            }
            return actionID
        }
        return 0
    }

    /**
     * Only replaces the stored parameters of every action with this ID; the engine is not called
     * here. The change shows at the next updateActionWithTime, which reads parameters afresh.
     * Returns 0 whether or not an ID matched, and -1 only when the engine is not set up.
     */
    @Synchronized
    fun modifyAction(actionID: Int, parameters: ActionParameters): Int {
        if (check()) {
            return -1
        }
        for (action in mActions) {
            if (action.actionId == actionID) {
                action.parameters = parameters
            }
        }
        return 0
    }

    /**
     * Renders through the actions the engine currently holds, which are those re-added by the last
     * updateActionWithTime or added since. Returns -1 before setup() or after release().
     */
    fun process(textureID: Int, inWidth: Int, inHeight: Int, outWidth: Int, outHeight: Int, dataType: ColorType, outDataType: ColorType, isProcessMirror: Boolean = true): Int {
        if (check()) {
            return -1
        }
        return if (mImageEngine != null) mImageEngine!!.process(textureID, inWidth, inHeight, outWidth, outHeight, dataType, outDataType, isProcessMirror) else -1
    }

    /**
     * Unlike process, both overloads skip check() and rely only on the null test, returning null
     * when there is no engine.
     */
    fun processToBuffer(textureID: Int, inWidth: Int, inHeight: Int, outWidth: Int, outHeight: Int, dataType: ColorType, outDataType: ColorType, isProcessMirror: Boolean = true): ByteArray? {
        return if (mImageEngine != null) mImageEngine!!.processToBuffer(textureID, inWidth, inHeight, outWidth, outHeight, dataType, outDataType, isProcessMirror) else null
    }

    /**
     * addAction uses this overload to turn an RGBA transition image into YUV before registering
     * it.
     */
    fun processToBuffer(data: ByteArray, inWidth: Int, inHeight: Int, outWidth: Int, outHeight: Int, dataType: ColorType, outDataType: ColorType, isProcessMirror: Boolean = true): ByteArray? {
        return if (mImageEngine != null) mImageEngine!!.processToBuffer(data, inWidth, inHeight, outWidth, outHeight, dataType, outDataType, isProcessMirror) else null
    }

    /**
     * Matches by equal parameters. If several match, the last one found is removed, and the engine
     * is told only when a match exists.
     */
    @Synchronized
    fun deleteAction(parameters: ActionParameters?) {
        if (check()) {
            return
        }
        var deleteAction: Action? = null
        for (action in mActions) {
            if (action.parameters == parameters) {
                deleteAction = action
            }
        }
        if (deleteAction != null) {
            if (mImageEngine != null) mImageEngine!!.deleteAction(deleteAction.actionId)
            mActions.remove(deleteAction)
        }
    }

    /**
     * Unlike the parameters overload, this calls the engine's deleteAction with the ID even when
     * no recorded action matches. If several recorded actions share the ID, only the last is
     * removed from mActions.
     */
    @Synchronized
    fun deleteAction(actionID: Int) {
        if (check()) {
            return
        }
        var deleteAction: Action? = null
        for (action in mActions) {
            if (actionID == action.actionId) {
                deleteAction = action
            }
        }
        if (deleteAction != null) {
            mActions.remove(deleteAction)
        }
        if (mImageEngine != null) mImageEngine!!.deleteAction(actionID)
    }

    /**
     * Rebuilds the engine's active set for one timestamp in microseconds. cleanAction empties it,
     * then each recorded action whose window covers usTime is updated from its parameters and
     * added again. Most windows run from startTime inclusive to endTime exclusive, while the
     * overlap color transition also includes endTime. Interpolated values follow start + (end -
     * start) * (usTime - startTime + 1) / (endTime - startTime + 1).
     */
    @Synchronized
    fun updateActionWithTime(usTime: Long) {
        if (mImageEngine != null) {
            mImageEngine!!.cleanAction()
        }

        for (action in mActions) {
            val parameters = action.parameters
            val startTime = parameters.startTime
            val endTime = parameters.endTime
            if (parameters.actionType == 0) { // zoom
                val zoomInfo = action.actionInfo as ZoomActionInfo
                // Worked example: with startTime 0, endTime 99 and zoom 1.0 to 2.0, usTime 49
                // gives usedTime 50 of timeLength 100, so zoomFactor is 1.5. The first covered
                // time, 0, already gives 1.01, and the last, 98, gives 1.99.
                if (usTime in startTime..(endTime - 1)) {
                    val startZoom = parameters.zoomStartFactor
                    val stepZoom = (parameters.zoomEndFactor - parameters.zoomStartFactor)
                    val timeLength = endTime - startTime + 1
                    val usedTime = usTime - startTime + 1
                    zoomInfo.zoomFactor = startZoom + usedTime * stepZoom / timeLength
                    if (mImageEngine != null) mImageEngine!!.addAction(zoomInfo)
                }
            } else if (parameters.actionType == 1) { // move
                val moveInfo = action.actionInfo as MoveActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    // Uses the same ratio as zoom, applied to X and Y separately. For example,
                    // moving X from 0 to 100 over 0..99 gives 0 + 100 * 50 / 100 = 50 at usTime
                    // 49.
                    moveInfo.posX = parameters.moveStartX + (parameters.moveEndX - parameters.moveStartX) * (usTime - startTime + 1) / (endTime - startTime + 1)
                    moveInfo.posY = parameters.moveStartY + (parameters.moveEndY - parameters.moveStartY) * (usTime - startTime + 1) / (endTime - startTime + 1)
                    if (mImageEngine != null) mImageEngine!!.addAction(moveInfo)
                }
            } else if (parameters.actionType == 6) { // blur
                val blurInfo = action.actionInfo as TransitionActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    // Edges are copied on every update so that modifyAction changes to them take
                    // effect. Only the strength is interpolated.
                    blurInfo.setBlurLeft(parameters.blurLeft)
                    blurInfo.setBlurRight(parameters.blurRight)
                    blurInfo.setBlurTop(parameters.blurTop)
                    blurInfo.setBlurBottom(parameters.blurBottom)
                    blurInfo.strength = parameters.startStrength + (parameters.endStrength - parameters.startStrength) * (usTime - startTime + 1) / (endTime - startTime + 1)
                    if (mImageEngine != null) mImageEngine!!.addAction(blurInfo)
                }
            } else if (parameters.actionType == 5) { // overlap change transition
                val transitionInfo = action.actionInfo as TransitionActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    val startStrength = parameters.overlapChangeStartStrength
                    val endStrength = parameters.overlapChangeEndStrength
                    // Fade interpolates between the stored start and end strengths. From-right
                    // ignores them and uses the plain elapsed fraction, which rises from 1/L
                    // toward 1, where L is endTime - startTime + 1.
                    if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapChangeFade.ordinal) {
                        transitionInfo.strength = startStrength + (endStrength - startStrength) * (usTime - startTime + 1) / (endTime - startTime + 1)
                    } else if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapChangeFromRight.ordinal) {
                        transitionInfo.strength = (usTime - startTime + 1) * 1.0f / (endTime - startTime + 1) * 1.0f
                    }
                    if (mImageEngine != null) mImageEngine!!.addAction(transitionInfo)
                }
            } else if (parameters.actionType == 4) { // overlap color transition
                val transitionInfo = action.actionInfo as TransitionActionInfo
                // Unlike the other types, this window includes endTime. At usTime == endTime the
                // ratio is L/L, so strength lands exactly on overlapColorEndStrength.
                if (usTime in startTime..endTime) {

                    // The black or white choice is resolved again here, as in addAction, so
                    // switching it through modifyAction takes effect.
                    var overlapChangeType = TransitionActionInfo.TransitionType.OVERLAP_BLACK
                    if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapBlack.ordinal) {
                        overlapChangeType = TransitionActionInfo.TransitionType.OVERLAP_BLACK
                    } else if (parameters.overlapChangeType == SVTransitionInfo.SVTransitionType.overlapWhite.ordinal) {
                        overlapChangeType = TransitionActionInfo.TransitionType.OVERLAP_WHITE
                    }
                    transitionInfo.overlapChangeType = overlapChangeType

                    val startStrength = parameters.overlapColorStartStrength
                    val endStrength = parameters.overlapColorEndStrength
                    transitionInfo.strength = (startStrength + (endStrength - startStrength) * (usTime - startTime + 1) / (endTime - startTime + 1))
                    if (mImageEngine != null) mImageEngine!!.addAction(transitionInfo)
                }
            } else if (parameters.actionType == 2) { // sticker
                // Only the vertex is refreshed, so moving a sticker means changing stickerVertex
                // in its parameters.
                val actionInfo = action.actionInfo as StickerActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    actionInfo.vertex = parameters.stickerVertex
                    if (mImageEngine != null) mImageEngine!!.addAction(actionInfo)
                }
            } else if (parameters.actionType == 10) { // circular mask
                // Circular mask has no time window. On every update it is sent through
                // modifyAction with its stored ID, rather than added again after cleanAction.
                val actionInfo = action.actionInfo as CircularMaskActionInfo
                if (mImageEngine != null) mImageEngine!!.modifyAction(action.actionId, actionInfo)
            } else if (parameters.actionType == 3) { // crop
                // Bounds are copied fresh each time, so crop edits made through modifyAction apply
                // from the next update.
                val actionInfo = action.actionInfo as CropActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    actionInfo.left = parameters.cropLeft
                    actionInfo.right = parameters.cropRight
                    actionInfo.top = parameters.cropTop
                    actionInfo.bottom = parameters.cropBottom
                    if (mImageEngine != null) mImageEngine!!.addAction(actionInfo)
                }
            } else if (parameters.actionType == 7) { // rotate
                // The rotate value is copied each time; it is not interpolated across the window.
                val actionInfo = action.actionInfo as RotateActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    actionInfo.rotate = parameters.rotate
                    if (mImageEngine != null) mImageEngine!!.addAction(actionInfo)
                }
            } else if (parameters.actionType == 6) { // blur transition
                val transitionInfo = action.actionInfo as TransitionActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    val startStrength = parameters.startStrength
                    val endStrength = parameters.endStrength
                    transitionInfo.strength = startStrength + (endStrength - startStrength) * (usTime - startTime + 1) / (endTime - startTime + 1)
                    if (mImageEngine != null) mImageEngine!!.addAction(transitionInfo)
                }
            } else if (parameters.actionType == 9) { // dark corner
                // nothing to interpolate, but it is added back like the others
                if (usTime in startTime..(endTime - 1)) {
                    if (mImageEngine != null) mImageEngine!!.addAction(action.actionInfo)
                }
            } else if (parameters.actionType == 11) { // filter
                // Blend types 0 to 3 map to LEFT, RIGHT, TOP and BOTTOM, and any other value falls
                // back to LEFT. Ratio and intensity are copied on every update.
                val actionInfo = action.actionInfo as FilterActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    var blendType = FilterActionInfo.BlendType.LEFT
                    if (parameters.filterColorPlusOptBlendType == 0) {
                        blendType = FilterActionInfo.BlendType.LEFT
                    } else if (parameters.filterColorPlusOptBlendType == 1) {
                        blendType = FilterActionInfo.BlendType.RIGHT
                    } else if (parameters.filterColorPlusOptBlendType == 2) {
                        blendType = FilterActionInfo.BlendType.TOP
                    } else if (parameters.filterColorPlusOptBlendType == 3) {
                        blendType = FilterActionInfo.BlendType.BOTTOM
                    }
                    actionInfo.blendType = blendType
                    actionInfo.ratio = parameters.filterColorPlusOptRatio
                    actionInfo.intensity = parameters.filterIntensity
                    if (mImageEngine != null) mImageEngine!!.addAction(actionInfo)
                }
            } else if (parameters.actionType == 15) { // face beauty
                // All three values are copied as stored; none is interpolated over the window.
                val actionInfo = action.actionInfo as FaceBeautyActionInfo
                if (usTime in startTime..(endTime - 1)) {
                    actionInfo.faceBeautySmooth = parameters.faceBeautySmooth
                    actionInfo.faceBeautyBrightness = parameters.faceBeautyBrightness
                    actionInfo.faceBeautyTone = parameters.faceBeautyTone
                    if (mImageEngine != null) mImageEngine!!.addAction(actionInfo)
                }
            }
        }
    }

    /**
     * True when no engine exists, including after release(), because getProcessCoreObject then
     * returns 0. Also true if the engine itself reports object ID 0.
     */
    private fun check(): Boolean {
        return getProcessCoreObject() == 0L
    }

    /**
     * Afterwards check() is true, so action and process calls return early. mActions is not
     * cleared, and the GL context and FU engine are left as they are.
     */
    fun release() {
        if (mImageEngine != null) {
            mImageEngine!!.release()
        }
        mImageEngine = null
    }

    /**
     * This and the FU methods below only forward to mFUImageEngine and do nothing while it is
     * null.
     */
    fun setEffect(effectPath: String) {
        if (mFUImageEngine != null) mFUImageEngine!!.setEffect(effectPath)
    }

    fun setFilter(filterName: String) {
        if (mFUImageEngine != null) {
            mFUImageEngine!!.setFilter(filterName)
        }
    }

    fun setFaceBeauty(open: Boolean) {
        if (mFUImageEngine != null) mFUImageEngine!!.setFaceBeauty(open)
    }

    fun setFuFaceBeauty(info: FuFaceBeautyInfo?) {
        if (mFUImageEngine != null) {
            mFUImageEngine!!.setFuFaceBeauty(info)
        }
    }

    /**
     * Passes camera type and orientation straight through so the FU engine can adjust to the new
     * camera.
     */
    fun onCameraChange(currentCameraType: Int, cameraOrientation: Int) {
        if (mFUImageEngine != null) {
            mFUImageEngine!!.onCameraChange(currentCameraType, cameraOrientation)
        }
    }

    fun onSurfaceCreated() {
        if (mFUImageEngine != null) {
            mFUImageEngine!!.onSurfaceCreated()
        }
    }

    /**
     * Returns the FU engine's result for this camera frame, or -1 when there is no FU engine.
     */
    fun FuDrawFrame(cameraNV21Byte: ByteArray, cameraTextureId: Int, cameraWidth: Int, cameraHeight: Int): Int {
        return if (mFUImageEngine != null) {
            mFUImageEngine!!.onDrawFrame(cameraNV21Byte, cameraTextureId, cameraWidth, cameraHeight)
        } else -1
    }

    /**
     * Notifies the FU engine and then drops it, so createFUImageEngine must run again before FU
     * calls have any effect.
     */
    fun onSurfaceDestroy() {
        if (mFUImageEngine != null) mFUImageEngine!!.onSurfaceDestroy()
        mFUImageEngine = null
    }
}
