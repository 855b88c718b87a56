/*
 * Describes an animator target for JSON: targetId maps to id, complete defaults to false, and
 * clips may be null.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnimatorMeta(
    @Json(name = "targetId")
    val id: String,
    @Json(name = "complete") val waitForComplete: Boolean = false,
    @Json(name = "clips") val clips: List<String?>?)
