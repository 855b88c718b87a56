/*
 * Shader animation parameters: a keys array plus the start and end values and optional Bézier
 * points, which are handed to VariableAnimationParams.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ShaderAnimationParams(
    @Json(name = "keys") val keys: Array<String>,
    @Json(name = "startVal") startVal: Array<String>,
    @Json(name = "endVal") endVal: Array<String>,
    @Json(name = "bezierPoint1") bezierPoint1: Array<Any>? = null,
    @Json(name = "bezierPoint2") bezierPoint2: Array<Any>? = null)
    : VariableAnimationParams(startVal, endVal, bezierPoint1, bezierPoint2) {

    /**
     * The cast assumes clone() returns this class.
     */
    public override fun copy(): ShaderAnimationParams {
        return clone() as ShaderAnimationParams
    }
}
