package com.dorririx.creation.fx

import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FxModel
import org.json.JSONObject

/**
 * Hands the fx models a camera mode picks (its background, its filter) to the camera: each
 * model applied goes to the listeners set, and the completion, when one is set, runs once a
 * model has been handed on.
 */
class FxManager {

    private var actionListener: ((FxModel) -> Unit)? = null
    private var completion: (() -> Unit)? = null

    fun addListeners(listener: (FxModel) -> Unit, onComplete: () -> Unit) {
        actionListener = listener
        completion = onComplete
    }

    fun setListeners(listener: (FxModel) -> Unit) {
        actionListener = listener
    }

    /** The filter a JSON object of a filter model describes. */
    fun fromJson(json: String): FxModel = FilterModel.fromJson(JSONObject(json))

    fun applyFilter(filter: FxModel) {
        actionListener?.invoke(filter)
        completion?.invoke()
    }
}
