/*
 * Describes one animation link: a required id plus an optional trigger, delay and control
 * conditions, each defaulting to null and mapped to JSON through Moshi.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Link(
    @Json(name = "id")
    val id: String,
    @Json(name = "animationTrigger")
    val animationTrigger: AnimationTrigger? = null,
    @Json(name = "delay")
    val delay: Float? = null,
    @Json(name = "controlConditions")
    val controlConditions: List<ControlCondition>? = null
)
