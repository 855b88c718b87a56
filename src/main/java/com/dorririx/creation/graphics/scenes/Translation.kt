/*
 * Holds a 3D translation read from JSON keys x, y and z, where z defaults to 0.0.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Translation(
    @Json(name = "x") val translateX: Double,
    @Json(name = "y") val translateY: Double,
    @Json(name = "z") val translateZ: Double = 0.0
)
