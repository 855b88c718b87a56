package com.dorririx.creation.graphics.animation

/** The animation params one animator runs. */
class AnimationSet2(val params: MutableList<AnimationParams> = ArrayList()) {
    fun add(params: AnimationParams) {
        this.params.add(params)
    }
}
