package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * state id
 * connections list of connections
 * */


@JsonClass(generateAdapter = true)
data class GraphMeta(
    @Json(name = "state") val id: String,
    @Json(name = "connections") val connections: List<NodeConnections>?,
    @Json(name = "animators") val animators: List<AnimatorMeta>?,
    @Json(name = "controlVariableUpdateRules") val controlVariableUpdateRules: List<VariableUpdateRule>?,
)
