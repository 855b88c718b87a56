package com.dorririx.creation.fx

import com.dorririx.creation.fx.model.BaseFxDescription

/**
 * What the fx panel's pages report up to the screen that opened the panel: a picked fx, its
 * intensity, the fx a row's hold starts on (ADD_FX, handed on as data) and the hold's end (REMOVE_FX,
 * an action on it). Each page passes the calls to its parent; the screen keeps the ones it needs.
 */
interface FxActionListener {
    fun onFxSelected(baseDescription: BaseFxDescription)

    fun onFxIntensityChanged(baseDesc: BaseFxDescription, intensity: Float) {}

    fun onFxDataChanged(data: Any?) {}

    fun onFxAction(data: Any?) {}
}
