package com.dorririx.creation.fx

import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.FxModel

/**
 * Hears an effect or filter picked on the camera, its intensity changed, a description to apply
 * to the scene, and the effect's icon unit to hide.
 */
interface FxSelectionListener {
    fun onFxSelected(baseDescription: FxModel)

    fun onIntensityChanged(baseDescription: FxModel, intensity: Float)

    fun applyFxDescription(baseDescription: BaseFxDescription)

    fun hideIconUnit()
}
