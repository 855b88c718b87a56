/*
 * Mutable rectangle edges as floats, serialized by Moshi through MyRectFJsonAdapter.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyRectF(
    var bottom : Float = 0F,
    var left :Float = 0F,
    var right : Float = 0F,
    var top: Float =0F
)
