/*
 * Holds start and end integer vectors with optional bezier control points, and on construction
 * sizes the inherited value buffer and animation clip to the start vector's length.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IntAnimationParams(
    @Json(name = "startVal") val startVal: IntArray,
    @Json(name = "endVal") val endVal: IntArray,
    @Json(name = "bezierPoint1") bezierPoint1: IntArray? = null,
    @Json(name = "bezierPoint2") bezierPoint2: IntArray? = null)
    : AnimationParams()
{

    var bezierPoint1: IntArray? = bezierPoint1
        private set

    var bezierPoint2: IntArray? = bezierPoint2
        private set

    /**
     * Only startVal's length sets both sizes, and the clip is bound to this instance after both
     * are assigned.
     */
    init {
        values = IntArray(this.startVal.size)
        clip = AnimationClip(this.startVal.size)
        clip.bind(this)
    }

    /**
     * Returns the clone() result cast to IntAnimationParams, so callers get the concrete type.
     */
    override fun copy(): IntAnimationParams {
        return clone() as IntAnimationParams
    }
}
