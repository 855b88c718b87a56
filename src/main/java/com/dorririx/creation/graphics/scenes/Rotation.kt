/*
 * Three double rotation values with no defaults, stored in JSON under keys x, y and z.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Rotation(
    @Json(name = "x") val rotationX: Double,
    @Json(name = "y") val rotationY: Double,
    @Json(name = "z") val rotationZ: Double
)
