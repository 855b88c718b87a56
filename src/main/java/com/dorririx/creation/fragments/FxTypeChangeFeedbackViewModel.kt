package com.dorririx.creation.fragments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Held by the screen that opens the fx panel: the type of the fx category the panel's pager shows
 * now, so the screen can follow the switch between effects, filters and backgrounds.
 */
class FxTypeChangeFeedbackViewModel : ViewModel() {
    val fxType = MutableLiveData<String>()

    fun onFxTypeChanged(type: String) {
        fxType.value = type
    }
}
