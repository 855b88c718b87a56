/*
 * Moshi-deserialized float animation parameters with optional bezier control points. init sizes
 * the output values and the clip to startVal's length and binds the clip to these params; copy
 * relies on clone().
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FloatAnimationParams(
        @Json(name = "startVal") val startVal: FloatArray,
        @Json(name = "endVal") val endVal: FloatArray,
        @Json(name = "bezierPoint1") var bezierPoint1: FloatArray? = null,
        @Json(name = "bezierPoint2") var bezierPoint2: FloatArray? = null )
    : AnimationParams() {
    init {
        values = FloatArray(startVal.size)
        clip = AnimationClip(startVal.size)
        clip.bind(this)
    }

    override fun copy(): FloatAnimationParams {
        return clone() as FloatAnimationParams
    }
}
