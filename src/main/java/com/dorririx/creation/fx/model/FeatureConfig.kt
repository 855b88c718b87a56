/*
 * Feature settings read from JSON, where allow_st maps to allowTunes; every property has a
 * default, so any key may be absent.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureConfig(
    @Json(name = "allow_st") val allowTunes: Boolean = false,
    @Json(name = "liveStream") val liveStreamConfig: LiveStreamConfig = LiveStreamConfig(),
    @Json(name = "trends") val trends:List<LiveShowTrends> = listOf()
)
