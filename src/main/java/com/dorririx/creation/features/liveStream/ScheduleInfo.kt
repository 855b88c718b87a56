/*
 * Holds one scheduled live stream as read from or written to JSON, with each property mapped to a
 * fixed key. The desc, trailerId, unsetTrailerId and trendIds properties have Kotlin defaults, and
 * ScheduleInfoJsonAdapter tracks which of them were present when parsing.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleInfo(
    @Json(name = "title") val title : String,
    @Json(name = "desc") val desc : String ?= null,
    @Json(name = "time") val epochTime: Long,
    @Json(name = "streamId") val streamId: String?,
    @Json(name = "channelId") val channelId: String?,
    @Json(name = "trailerId") var trailerSid: String? = null,
    @Json(name = "unsetTrailerId") var unsetTrailerId: Boolean? = false,
    @Json(name = "streamPreviewImage") var streamPreviewImage: String,
    @Json(name = "trendIds") var trendIds: List<String> = emptyList(),
    @Json(name = "duration") var durationMin: Int,
    @Json(name = "contentRelevanceFor") val genderTag: String,
    @Json(name = "tags")val hashTags: List<String>
)
