/*
 * Holds per-channel boolean start and end arrays as animation parameters. Construction sizes the
 * value buffer and the clip from startVal. Progress is forwarded only at the endpoints, and copy
 * returns a clone cast to this type.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BooleanAnimationParams(
        @Json(name = "startVal") val startVal: Array<Boolean>,
        @Json(name = "endVal") val endVal: Array<Boolean>
) : AnimationParams() {
    init {
        values = BooleanArray(startVal.size)
        clip = AnimationClip(startVal.size)
        clip.bind(this)
    }

    override fun applyProgress(frac: Float) {
        // only applied at the start or the end of the animation
        if (frac == 1f || frac == 0f) {
            super.applyProgress(frac)
        }
    }

    override fun copy(): BooleanAnimationParams = (clone() as BooleanAnimationParams)
}
