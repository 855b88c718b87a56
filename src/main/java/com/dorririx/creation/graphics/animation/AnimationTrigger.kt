/*
 * Parsed trigger entry identified by id, with an optional player index and confidence, both
 * defaulting to null when absent.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnimationTrigger(
        @Json(name = "id")
        val id: String,
        @Json(name = "playerIndex")
        val playerIndex: Int? = null,
        @Json(name = "confidence")
        val confidence: Float? = null
)
