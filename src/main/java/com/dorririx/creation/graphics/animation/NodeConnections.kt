/*
 * Holds one connection to a target node through a link id, with interrupt and jumpToLastFrame
 * flags that both default to false.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NodeConnections(
    @Json(name = "to")
    val to: String,
    @Json(name = "linkId")
    val linkId: String,
    @Json(name = "interrupt")
    val interrupt: Boolean = false,
    @Json(name = "jumpToLastFrame")
    val jumpToLastFrame: Boolean = false
)
