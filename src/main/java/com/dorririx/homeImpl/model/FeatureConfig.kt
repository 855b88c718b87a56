/*
 * Feature settings decoded by a generated Moshi adapter; JSON keys differ from property names, and
 * every property has a default when its key is absent.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureConfig(
        @Json(name = "allow_st") val allowTunes: Boolean = false,
        @Json(name = "liveStream") val liveStreamConfig: LiveStreamConfig = LiveStreamConfig(),
        @Json(name = "trends") val trends: List<LiveShowTrends> = emptyList()
)
