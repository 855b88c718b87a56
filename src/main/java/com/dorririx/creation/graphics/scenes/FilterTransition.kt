package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.fx.model.FilterModel

/** The blend between two filters the scene draws: [progress] 1 shows [from] alone. */
object FilterTransition {
    var from: FilterModel? = null
        private set
    var to: FilterModel? = null
        private set
    var progress: Float = 0f
        private set

    fun update(from: FilterModel, to: FilterModel, progress: Float) {
        this.from = from
        this.to = to
        this.progress = progress
    }
}
