/*
 * JSON-mapped x/y/z scale factors; z defaults to 1.0 when absent.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeometryScale(
        @Json(name = "x") val scaleX: Double,
        @Json(name = "y") val scaleY: Double,
        @Json(name = "z") val scaleZ: Double = 1.0)
