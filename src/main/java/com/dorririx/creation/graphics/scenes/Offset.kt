/*
 * Three float offsets with no defaults, stored in JSON under keys x, y and z.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Offset(
    @Json(name = "x") val offsetX: Float,
    @Json(name = "y") val offsetY: Float,
    @Json(name = "z") val offsetZ: Float
)
