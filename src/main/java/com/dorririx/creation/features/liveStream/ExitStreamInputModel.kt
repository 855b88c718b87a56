package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of the end-stream call: whether the stream was scheduled and live, and which stream.
 */
@JsonClass(generateAdapter = true)
data class ExitStreamInputModel(
    @Json(name = "isScheduledStreaming") val isScheduledStreaming: Boolean,
    @Json(name = "isStreamLive") val isStreamLive: Boolean,
    @Json(name = "streamId") val streamId: String,
    @Json(name = "channelId") val channelId: String
)
