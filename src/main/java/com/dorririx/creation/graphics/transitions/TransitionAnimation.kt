/*
 * Holds a parsed transition: its animation metadata and a mutable duration, both required, with
 * JSON keys matching property names.
 */
package com.dorririx.creation.graphics.transitions

import com.dorririx.creation.graphics.animation.AnimationMeta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitionAnimation(@Json(name = "animationMeta") val animationMeta: AnimationMeta,
                               @Json(name = "duration") var duration: Float)
