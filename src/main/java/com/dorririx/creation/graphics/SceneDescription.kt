package com.dorririx.creation.graphics

import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment

/**
 * What a scene shows: the effect it is built from and the adjustment (tune and geometry) laid
 * over it.
 */
class SceneDescription @JvmOverloads constructor(val effect: EffectModel?, private var adjustment: SceneAdjustment? = null) {

    fun setAdjustment(adjustment: SceneAdjustment?) {
        this.adjustment = adjustment
    }

    fun getAdjustment(): SceneAdjustment? = adjustment
}
