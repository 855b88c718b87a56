package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of the start-stream call: the title, the scheduled stream's ids (null for a stream started
 * now), whether it was scheduled, and the shape.
 */
@JsonClass(generateAdapter = true)
data class InitInputConfig(
    @Json(name = "title") val title: String,
    @Json(name = "streamId") val streamId: String?,
    @Json(name = "channelId") val channelId: String?,
    @Json(name = "isScheduled") val isScheduled: Boolean,
    @Json(name = "shapeId") val shapeId: String
)
