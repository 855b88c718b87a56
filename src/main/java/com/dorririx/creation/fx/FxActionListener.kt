package com.dorririx.creation.fx

import com.dorririx.creation.fx.model.BaseFxDescription

/**
 * What the fx panel's pages report up to the screen that opened the panel: a picked fx, its
 * intensity, an fx added or removed through ADD_FX/REMOVE_FX, data a page hands on and an action
 * taken on it. Each page passes the calls to its parent; the screen keeps the ones it needs.
 */
interface FxActionListener {
    fun onFxSelected(baseDescription: BaseFxDescription)

    fun onFxIntensityChanged(baseDesc: BaseFxDescription, intensity: Float) {}

    fun onFxAdded(baseDescription: BaseFxDescription) {}

    fun onFxRemoved(baseDescription: BaseFxDescription) {}

    fun onFxDataChanged(data: Any?) {}

    fun onFxAction(data: Any?) {}
}
