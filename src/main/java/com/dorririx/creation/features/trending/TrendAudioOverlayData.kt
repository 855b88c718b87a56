/*
 * Describes one trending audio item, read from the required JSON string keys name, id and url.
 */
package com.dorririx.creation.features.trending

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrendAudioOverlayData (
    @Json(name = "name") val name : String,
    @Json(name = "id") val audioId : String,
    @Json(name = "url") val audioUrl : String
)
