package com.dorririx.creation.graphics.animation

import androidx.collection.ArrayMap
import com.dorririx.creation.graphics.gles.Drawable2

/**
 * Runs an AnimationSet2 on what it animates: bind resolves the set's variable params from the
 * scene's control variables and picks the target, update applies the params' current values.
 */
abstract class AnimatorBase {
    lateinit var animationSet: AnimationSet2
    protected lateinit var baseValues: BaseValues

    /** The transform the target had when bound, which relative params add to or scale. */
    open class BaseValues(val translate: DoubleArray, val rotate: DoubleArray, val scale: DoubleArray)

    open fun bind(ctrlvarMap: CtrlvarMap, drawableIdMap: ArrayMap<String, Drawable2>) {
        animationSet.params.forEach { (it as? VariableAnimationParams)?.resolve(ctrlvarMap) }
    }

    abstract fun update()
}
