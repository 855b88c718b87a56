package com.dorririx.creation.util.cameraFragmentHelpers

/** Which filter the fx panel shows as picked (by id). */
class FilterSelectionHelper {
    var selectedId: String? = null
        private set

    fun select(id: String) {
        selectedId = id
    }
}
