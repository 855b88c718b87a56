/*
 * Animation parameters whose start and end values are float arrays, with optional bezier control
 * points. Construction sizes a values buffer and a new AnimationClip to the start array's length
 * and binds the clip to this instance. copy goes through clone.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DoubleAnimationParams(
        @Json(name = "startVal")
        val startVal: FloatArray,
        @Json(name = "endVal")
        val endVal: FloatArray,
        @Json(name = "bezierPoint1")
        var bezierPoint1: FloatArray? = null,
        @Json(name = "bezierPoint2")
        var bezierPoint2: FloatArray? = null
) : AnimationParams() {
    init {
        values = DoubleArray(startVal.size)
        clip = AnimationClip(startVal.size)
        clip.bind(this)
    }

    override fun copy(): DoubleAnimationParams {
        return this.clone() as DoubleAnimationParams
    }
}
