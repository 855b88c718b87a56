/*
 * Applies an animation set to one Drawable2. bind picks the target drawable, which a control
 * variable keyed by the id's hash can redirect. It keeps a copy of the drawable's translate, scale
 * and rotate as base values, while the working values share the drawable's own arrays. update then
 * walks every param: each active, dirty one is pushed to the drawable or to the model provider and
 * then marked clean. setDrawable or the secondary constructor must run before bind, and bind
 * before update, because drawable and values are lateinit.
 */
package com.dorririx.creation.graphics.animation

import androidx.collection.ArrayMap
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.creation.graphics.ImageSource
import com.dorririx.creation.graphics.animation.math.AnimationMath
import com.dorririx.creation.graphics.gles.Drawable2
import com.dorririx.creation.graphics.gles.Drawable2d
import com.dorririx.creation.graphics.gles.FilterManager
import com.dorririx.creation.graphics.scenes.DataProvider
import com.dorririx.creation.graphics.scenes.DrawableModelProvider
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager

open class DrawableAnimator() : AnimatorBase() {

    private lateinit var drawableId: String
    private lateinit var drawable: Drawable2
    private lateinit var drawableModelProvider: DrawableModelProvider
    /**
     * Hash of drawableId, used as the key into ctrlvarMap; stays -1 until setDrawable runs.
     */
    private var drawableIdKey = -1
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    lateinit var values: AnimationValues
    private var imageSourcesPending = false

    constructor(drawableId: String, drawableModelProvider: DrawableModelProvider) : this() {
        setDrawable(drawableId, drawableModelProvider)
        drawableIdKey = drawableId.hashCode()
    }

    class AnimationValues(
        translate: DoubleArray = DoubleArray(3) { 0.0 },
        rotate: DoubleArray = DoubleArray(3) { 0.0 },
        scale: DoubleArray = DoubleArray(3) { 1.0 },
        private val alpha: FloatArray = floatArrayOf(1.0f),
        private val visibility: IntArray = intArrayOf(0)
    ) : AnimatorBase.BaseValues(translate, rotate, scale)

    class Anchor(val anchor: String, val index: Int)

    /**
     * Swaps any earlier DUMMY params for one new DUMMY param that lasts as long as the chosen
     * source. Removing them first keeps repeated binds from stacking timing params. The chosen
     * source is the drawable's first image source, unless a CHG_IMG_SRC param names another
     * through its first end value, either directly or inside a variable param's
     * StringAnimationParams.
     */
    private fun refreshImageSourceParams(animationSet: AnimationSet2, ctrlvarMap: CtrlvarMap) {
        // remove dummy time parameter animations by identifying its params
        animationSet.params.removeAll { it.type == "DUMMY" }
        var imageSource: ImageSource? = (drawable as Drawable2d).imageSources.getOrNull(0)

        // pick the image source set by an image source change animation, if any
        val imageSourceAnimation =
            animationSet.params.find { it.type == "CHG_IMG_SRC" }
        (imageSourceAnimation as? StringAnimationParams)?.let {
            // This lambda yields Unit, which is non-null, so the elvis branch runs only when the
            // param is not a StringAnimationParams. A null or unknown id here clears imageSource,
            // and then no DUMMY param is added.
            imageSource = findImageSource(it.endVal[0])
        } ?: (imageSourceAnimation as? VariableAnimationParams)?.let {
            (it.varParams as? StringAnimationParams)?.endVal?.get(0)?.let { srcId ->
                imageSource = findImageSource(srcId)
            }
        }

        imageSource?.let {
            // add a dummy param lasting as long as the image source
            val timeAnimationParams: AnimationParams = BooleanAnimationParams(Array(1) { true }, Array(1) { true })
            // The reader's result divided by 1000, so a reading of 2500 gives a duration of 2.5.
            timeAnimationParams.duration = AudioDurationReader.readDuration(it.path) / 1000f
            timeAnimationParams.type = "DUMMY"
            animationSet.add(timeAnimationParams)
        }
    }

    private fun setImageSources(imgSources: Array<ImageSource?>) {
        // A change where no id resolved is ignored, so the drawable keeps its current sources; if
        // at least one entry is non-null, the whole array, nulls included, is copied and handed
        // over.
        if (imgSources.filterNotNull().isEmpty()) return
        (drawable as Drawable2d).setImageSources(imgSources.copyOf())
    }

    private fun findImageSource(srcId: String?): ImageSource? {
        return srcId?.let { drawableModelProvider.getSource(it) }
    }

    override fun update() {
        animationSet.params.forEach { param ->
            if (param.isActive && param.isDirty) {
                when (param.type) {
                    "SCALE" -> {
                        // An absolute param overwrites the values; a relative one combines the
                        // param with the base captured at bind. Since values.scale is the
                        // drawable's own array, the write lands in the drawable before setScale is
                        // called.
                        if (param.abs) {
                            AnimationMath.matrixOps.copyTo(param.values as FloatArray, values.scale)
                        } else {
                            AnimationMath.matrixOps.applyRelativeScale(param.values as FloatArray, baseValues.scale, values.scale)
                        }
                        drawable.setScale(values.scale)
                    }
                    "TRANSLATE" -> {
                        if (param.abs) {
                            AnimationMath.matrixOps.copyTo(param.values as FloatArray, values.translate)
                        } else {
                            AnimationMath.matrixOps.applyRelative(param.values as FloatArray, baseValues.translate, values.translate)
                        }
                        drawable.setTranslate(values.translate)
                    }
                    "ROTATE" -> {
                        if (param.abs) {
                            AnimationMath.matrixOps.copyTo(param.values as FloatArray, values.rotate)
                        } else {
                            AnimationMath.matrixOps.applyRelative(param.values as FloatArray, baseValues.rotate, values.rotate)
                        }
                        drawable.setRotate(values.rotate)
                    }
                    "ALPHA" -> {
                        drawable.setAlpha((param.values as FloatArray)[0])
                    }
                    "VISIBILITY" -> {
                        // Anything other than the three listed names, VISIBLE included, maps to 0.
                        val visibility: Int = when ((param.values as Array<*>)[0]) {
                            "INVISIBLE" -> 1
                            "GONE" -> 2
                            "KILLED" -> 3
                            else -> 0
                        }
                        drawable.setVisibility(visibility)
                    }
                    "PLAYING" -> {
                        drawable.setPlaying((param.values as BooleanArray)[0], false)
                    }
                    "CHG_IMG_SRC" -> {
                        val srcIds = param.values as Array<*>
                        // Entries that are not strings, or whose id the provider cannot resolve,
                        // stay null at their index.
                        val srcID: Array<ImageSource?> = Array(srcIds.size) { null }
                        srcIds.forEachIndexed { index, srcId ->
                            srcID[index] = (srcId as? String)?.let { findImageSource(it) }
                        }
                        setImageSources(srcID)
                    }
                    "SHADER_VAR_CHG" -> {
                        val shaderValues = param.values as FloatArray
                        val shaderParams = param as ShaderAnimationParams
                        // Values are paired with shader keys by index, so keys must be at least as
                        // long as values.
                        shaderValues.forEachIndexed { index, value ->
                            (drawable as Drawable2d).setShaderVar(shaderParams.keys[index], value)
                        }
                    }
                    "CHG_SHADER" -> {
                        val modeStr = (param.values as Array<*>)[0] as String
                        val mode = FilterManager.findFilterMode(modeStr)
                        // An empty mode name resets to the default filter, but only when the
                        // drawable has image sources. A non-empty name with no registered mode
                        // (-1) is only reported, and the current filter stays.
                        if (modeStr.isEmpty()) {
                            if ((drawable as Drawable2d).imageSources.size > 0) {
                                (drawable as Drawable2d).setFilterMode(FilterManager.defaultFilterMode)
                            }
                        } else {
                            if (mode == -1)
                                crashReportingManager.logException(IllegalStateException("No registered filter mode found for $modeStr"))
                            else
                                (drawable as Drawable2d).setFilterMode(mode)
                        }
                    }
                    "ANCHOR" -> {
                        val anchorValues = param.values as Array<*>
                        val anchorKey = anchorValues[0] as? String
                        // A missing index gives 0, while a non-numeric string throws
                        // NumberFormatException. A blank or missing key passes a null anchor to
                        // attachAnchor.
                        val anchorIndex = (anchorValues[1] as? String)?.toInt() ?: 0
                        val anchor = anchorKey?.takeIf { it.isNotBlank() }?.let { Anchor(it, anchorIndex) }
                        (drawableModelProvider as DataProvider).attachAnchor(anchor, drawable)
                    }
                    "TRIGGER_EVENT" -> {
                        (param.values as Array<*>).forEach {
                            (drawableModelProvider as DataProvider).triggerEvent(it as String, null)
                        }
                    }
                }
                // Clearing the flag stops the same value from being applied again on later frames
                // until the param marks itself dirty.
                param.isDirty = false
            }
            // Runs for every param, active or not, so a finishing param becomes finished on the
            // next update.
            if (param.isFinishing) param.isFinished = true
        }
    }

    override fun bind(ctrlvarMap: CtrlvarMap, drawableIdMap: ArrayMap<String, Drawable2>) {
        super.bind(ctrlvarMap, drawableIdMap)
        // A control variable stored under this id's hash names the drawable to animate instead;
        // drawableIdMap must hold the resolved id, or the !! throws.
        val modelID = if (ctrlvarMap.hasKey(drawableIdKey))
            ctrlvarMap[drawableIdKey].toString() else drawableId
        drawable = drawableIdMap[modelID]!!
        if (drawable is Drawable2d && imageSourcesPending) refreshImageSourceParams(animationSet, ctrlvarMap)
        // Copies, so the base stays fixed while animations change the live arrays.
        val baseTranslate: DoubleArray = drawable.translate.copyOf()
        val baseScale: DoubleArray = drawable.scale.copyOf()
        val baseRotate: DoubleArray = drawable.rotate.copyOf()
        baseValues = AnimationValues(translate = baseTranslate, scale = baseScale, rotate = baseRotate)
        // No copies here: values shares the drawable's arrays, so writes in update go straight to
        // the drawable.
        values = AnimationValues(translate = drawable.translate, scale = drawable.scale, rotate = drawable.rotate)
    }

    fun setDrawable(drawableId: String, drawableModelProvider: DrawableModelProvider) {
        this.drawableId = drawableId
        this.drawableModelProvider = drawableModelProvider
        drawableIdKey = drawableId.hashCode()
    }

    /**
     * Read only in bind, so it must be set before bind to add the DUMMY timing param.
     */
    fun setImageSourcesPending(imageSourcesPending: Boolean) {
        this.imageSourcesPending = imageSourcesPending
    }
}
