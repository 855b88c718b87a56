/*
 * Pairs a string id with animation parameters, which Moshi reads and writes under the JSON key
 * "data".
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClipMeta(
        @Json(name = "id")
        val id: String,
        @Json(name = "data")
        val clip: AnimationParams
)
